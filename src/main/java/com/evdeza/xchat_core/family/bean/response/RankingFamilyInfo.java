package com.evdeza.xchat_core.family.bean.response;

import java.io.Serializable;

/**
 * 家族魅力榜（family/charm/rank 的 familys）的一项。树里没有读它字段的地方，所以这里没有成员。
 */
public class RankingFamilyInfo implements Serializable {
}
