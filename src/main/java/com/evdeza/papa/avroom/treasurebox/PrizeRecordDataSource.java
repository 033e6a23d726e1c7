/*
 * Loads pages of prize records for the current user through the paged view model base, passing
 * sortType and eggType with each request.
 */
package com.evdeza.papa.avroom.treasurebox;

import com.evdeza.papa.base.PagedViewModel;
import com.evdeza.papa.binding.PrizeRecordBinding;
import com.evdeza.papa.utils.CurrentUserUtils;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.PrizeInfo;

import io.reactivex.Single;

import java.util.List;

public class PrizeRecordDataSource extends PagedViewModel<PrizeRecordBinding, PrizeInfo> {

    private int eggType;

    private String sortType;

    public PrizeRecordDataSource(PrizeRecordBinding binding, String sortType, int eggType) {
        super(binding);
        this.sortType = sortType;
        this.eggType = eggType;
        // Replaces the base page size, so each request asks for 50 records.
        pageSize = 50;
    }

    @Override
    public Single<ServiceResult<List<PrizeInfo>>> requestData() {
        // page and pageSize come from the base class, and eggType fills both of the last two
        // arguments.
        return ApiHolder.getApi().getPrizeRecord(page, pageSize, sortType, CurrentUserUtils.getCurrentUid2(), eggType, eggType);
    }
}
