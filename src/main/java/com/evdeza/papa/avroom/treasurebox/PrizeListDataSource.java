/*
 * Supplies the prize list for the current user and the given egg type to the paged view model.
 * requestData sends only the user id and eggType, with no page or page size.
 */
package com.evdeza.papa.avroom.treasurebox;

import com.evdeza.papa.base.PagedViewModel;
import com.evdeza.papa.binding.BoxPrizeBinding;
import com.evdeza.papa.utils.CurrentUserUtils;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.PrizeInfo;

import io.reactivex.Single;

import java.util.List;

public class PrizeListDataSource extends PagedViewModel<BoxPrizeBinding, PrizeInfo> {

    private int eggType;

    public PrizeListDataSource(BoxPrizeBinding binding, int eggType) {
        super(binding);
        this.eggType = eggType;
    }

    @Override
    public Single<ServiceResult<List<PrizeInfo>>> requestData() {
        return ApiHolder.getApi().getPrizes(CurrentUserUtils.getCurrentUid2(), eggType);
    }
}
