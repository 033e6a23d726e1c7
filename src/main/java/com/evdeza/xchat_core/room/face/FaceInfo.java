package com.evdeza.xchat_core.room.face;

import java.io.File;
import java.io.Serializable;

/**
 * 一个房间表情。配置来自初始化接口的 faceJson（json 是这些对象的数组），图片在 faceJson.zipUrl 的压缩包里，
 * 第 i 个结果图的文件名是 "{enName}_{i}.png"。
 */
public class FaceInfo implements Serializable {

    private int id;
    private String name;
    /**
     * 拼音名，也是图片文件名的前缀（如 shaizi 骰子、pukepai 扑克牌）
     */
    private String enName;
    /**
     * 可能的结果个数（结果图从 0 到 resultCount - 1）
     */
    private int resultCount;
    /**
     * 房间「一起玩」按钮发的就是这个表情
     */
    private boolean playTogether;
    /**
     * 图片解压到的目录，由 FaceCoreImpl 在资源包就绪后设置
     */
    private transient String dir;

    public int getId() {
        return id;
    }

    public String getENName() {
        return enName;
    }

    int getResultCount() {
        return resultCount;
    }

    boolean isPlayTogether() {
        return playTogether;
    }

    void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * 第 index 个结果图的本地路径；资源包还没就绪时为空串
     */
    public String getFacePath(int index) {
        if (dir == null) {
            return "";
        }
        return new File(dir, enName + "_" + index + ".png").getAbsolutePath();
    }
}
