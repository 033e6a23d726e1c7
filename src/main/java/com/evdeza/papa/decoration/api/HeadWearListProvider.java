/*
 * Acts as a paged view model for headwear. requestData fetches either all of the current user's
 * owned headwear in one call or a page of the general list, depending on a flag set before
 * loading. It also sends the request that switches the user's active headwear.
 */
package com.evdeza.papa.decoration.api;

import com.evdeza.papa.base.PagedViewModel;
import com.evdeza.papa.binding.RecyclerViewBinding;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.decoration.Api;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;

import java.util.List;

public class HeadWearListProvider extends PagedViewModel<RecyclerViewBinding, HeadWearInfo> {

    private Api api;
    private boolean isMineOnly;

    private String listType;

    public HeadWearListProvider(RecyclerViewBinding b) {
        super(b);
        api = ServiceFactory.create(Api.class);
    }

    public void setMineOnly(boolean mineOnly) {
        this.isMineOnly = mineOnly;
    }

    @Override
    public Single<ServiceResult<List<HeadWearInfo>>> requestData() {
        // In mine-only mode the page counters are ignored. Otherwise page and pageSize come from
        // PagedViewModel and are sent as strings.
        if (isMineOnly) {
            return api.getMyHeadWear(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "");
        }
        return api.getHeadWearList(listType, page + "", pageSize + "");
    }

    /**
     * doOnError only passes the error to ErrorConsumer as a side effect, so subscribers still
     * receive it.
     */
    public Single<String> useHeadWear(String id) {
        return api.userMyHeadWear(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "", id,
                CoreManager2.getCore(IAuthCore.class).getTicket())
                .compose(RxHelper.singleMainResult(true))
                .doOnError(new ErrorConsumer(true));
    }

}
