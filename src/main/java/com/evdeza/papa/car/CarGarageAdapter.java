/*
 * Shows the user's owned cars as a two-column garage grid and handles driving, selecting and
 * renewing them. Position 0 always gets the "undrive" layout meant for the carId 0 entry, and
 * every other position gets the detail layout. A tap on a car calls the holder's driveCar, which
 * asks CarModel to drive that car and, on success, calls selectCar. selectCar rewrites the using
 * flag on every entry and refreshes the visible holders in place. renewCar changes the shared list
 * entry's days and status and then rebinds that one row.
 */
package com.evdeza.papa.car;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.widget.LoadingDialog;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.CarModel;
import com.evdeza.xchat_core.car.ICarView;

import java.util.List;

public class CarGarageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy; renewCar and selectCar change its entries in place, so
     * the caller sees those changes.
     */
    private List<CarInfo> cars;
    private ICarView carView;
    /**
     * Stays null until the adapter is attached; while it is null, selectCar updates only the data
     * and refreshes no views.
     */
    private RecyclerView recyclerView;

    CarGarageAdapter(List<CarInfo> cars, ICarView carView) {
        this.cars = cars;
        this.carView = carView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * 续费
     */
    void renewCar(CarInfo carInfo) {
        // A carId of 0 or less is ignored, so the undrive entry can never be renewed. The entry is
        // found with indexOf, so matching depends on CarInfo's equals.
        if (carInfo.getCarId() > 0 && !ListUtils.isListEmpty(cars)) {
            int index = cars.indexOf(carInfo);
            if (index == -1) {
                return;
            }
            // Adds the purchased days to any days still left; otherwise it starts fresh. Example:
            // 5 days left plus 30 bought gives 35, and 0 or a negative count plus 30 gives 30.
            if (cars.get(index).getRemainingDay() > 0) {
                cars.get(index).setRemainingDay(cars.get(index).getRemainingDay() + carInfo.getDays());
            } else {
                cars.get(index).setRemainingDay(carInfo.getDays());
            }
            // Status 3 is the usable state that bindCar shows with the day counter and the renew
            // button.
            cars.get(index).setStatus(3);
            notifyItemChanged(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes only from position 0 (see getItemViewType).
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_garage_undrive, parent, false);
            return new UndriveCarHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_garage_normal, parent, false);
            return new CarDetailHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder's bindCar checks the carId, so an item that doesn't fit its holder type is
        // skipped there rather than shown.
        if (holder instanceof CarDetailHolder) {
            ((CarDetailHolder) holder).bindCar(cars.get(position));
        } else if (holder instanceof UndriveCarHolder) {
            ((UndriveCarHolder) holder).bindCar(cars.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0; the list must put the carId 0 entry first for it to appear
        // as the undrive row.
        return getItemCount() > 0 && position != 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null or empty list counts as zero rows.
        if (ListUtils.isListEmpty(cars)) {
            return size;
        }
        return cars.size();
    }

    /**
     * 刷新数据{选中状态刷新}
     */
    void selectCar(CarInfo carId) {
        if (ListUtils.isListEmpty(cars)) {
            return;
        }
        // Compares by id, so every entry whose id matches gets using = 1 and every other entry
        // gets 0.
        for (int i = 0; i < cars.size(); i++) {
            CarInfo carInfo = cars.get(i);
            if (carId.getCarId() == carInfo.getCarId()) {
                carInfo.setUsing((byte) 1);
            } else {
                carInfo.setUsing((byte) 0);
            }
        }
        if (recyclerView == null) {
            return;
        }
        // Calls refreshState on the attached holders directly instead of using notify calls, which
        // avoids a full rebind. Holders that are off screen pick up the new flag on their next
        // bind.
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof CarBaseHolder) {
                ((CarBaseHolder) holder).refreshState();
            }
        }
    }

    // 车库条目基类
    abstract class CarBaseHolder extends RecyclerView.ViewHolder {

        /**
         * Sizes each cell to half the screen minus three 10dp gaps, with a 4:5 aspect ratio.
         */
        CarBaseHolder(View itemView) {
            super(itemView);
            int gridSpadding = com.evdeza.papa.ui.widget.marqueeview.DensityUtils.dip2px(itemView.getContext(), 10);
            // Example: at 1080px wide and 3x density, the gap is 30px, so the width is (1080 - 90)
            // / 2 = 495 and the height is (int) 618.75 = 618. This uses the layout params that the
            // inflater set on itemView.
            int width = (itemView.getContext().getResources().getDisplayMetrics().widthPixels - 3 * gridSpadding) / 2;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = (int) (width * 1.25f);
        }

        abstract void refreshState();

        void driveCar(CarInfo carInfo) {
            // A tap on the car already in use sends no request.
            if (carInfo.isUsing()) {
                return;
            }
            // The dialog shows before the request starts and is dismissed in the result callback,
            // whatever the outcome.
            LoadingDialog dialog = new LoadingDialog(itemView.getContext());
            dialog.show();
            CarModel.get().driveThisCar(carInfo.getCarId())
                    .subscribe(((result, throwable) -> onDriveResult(dialog, carInfo, result, throwable)));
        }

        /**
         * Gets either a result or a throwable from the subscribe callback. Only a successful
         * result changes state, through selectCar; every other outcome shows the same failure
         * toast.
         */
        private void onDriveResult(LoadingDialog dialog, CarInfo carInfo, ServiceResult result, Throwable throwable) throws Exception {
            dialog.dismiss();
            if (result != null && result.isSuccess()) {
                selectCar(carInfo);
            } else if (result != null && !result.isSuccess()) {
                Toast.makeText(itemView.getContext(), "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
            } else if (throwable != null) {
                Toast.makeText(itemView.getContext(), "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(itemView.getContext(), "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 已购买的正常车辆
    class CarDetailHolder extends CarBaseHolder implements View.OnClickListener {

        TextView counterText;
        TextView tryDriveText;
        TextView nameText;
        TextView priceText;
        TextView buyText;
        ImageView coverImage;
        ImageView giveImage;

        /**
         * Set by bindCar. updateActionButton and onClick read it, so they rely on a bind having
         * happened first.
         */
        CarInfo carInfo;

        CarDetailHolder(View itemView) {
            super(itemView);
            counterText = itemView.findViewById(R.id.tv_counters);
            tryDriveText = itemView.findViewById(R.id.tv_try_drive);
            nameText = itemView.findViewById(R.id.tv_car_name);
            priceText = itemView.findViewById(R.id.tv_car_price);
            buyText = itemView.findViewById(R.id.tv_buy);
            coverImage = itemView.findViewById(R.id.iv_car_cover);
            giveImage = itemView.findViewById(R.id.iv_send);

            tryDriveText.setOnClickListener(this);
            buyText.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        void refreshState() {
            updateActionButton();
        }

        void bindCar(CarInfo carInfo) {
            // The carId 0 entry belongs to UndriveCarHolder, so it is skipped here.
            if (carInfo == null || carInfo.getCarId() == 0) {
                return;
            }
            this.carInfo = carInfo;
            nameText.setText(carInfo.getName());

            GlideApp.with(coverImage)
                    .load(carInfo.getPic())
                    .dontAnimate()
                    .dontTransform()
                    .fitCenter()
                    .into(coverImage);

            int remainingDay = carInfo.getRemainingDay();

            int status = carInfo.getStatus();
            // Reset on every bind because the renew state turns this text white, the delisted state
            // hides it, and holders are recycled.
            buyText.setTextColor(Color.BLACK);
            buyText.setVisibility(View.VISIBLE);

            if (carInfo.isGive()) {
                giveImage.setVisibility(View.VISIBLE);
            } else {
                giveImage.setVisibility(View.GONE);
            }

            // 可使用的车辆，显示剩余天数和续费
            if (remainingDay >= 0 && status == 3) {
                StringBuffer sb = new StringBuffer();
                sb.append(remainingDay + "天");
                counterText.setText(sb);
                Drawable directionDrawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_car_counter);
                counterText.setCompoundDrawablesWithIntrinsicBounds(directionDrawable, null, null, null);
                buyText.setText("续费");
                buyText.setTextColor(Color.WHITE);
                buyText.setBackgroundResource(R.drawable.bg_car_item_renew);
                priceText.setText(String.valueOf(carInfo.getRenewPrice()));
            } else {
                // Only statuses 1 and 2 restyle the counter and buy button here; every non-renew
                // case shows the purchase price rather than the renew price.
                if (status == 1) {
                    // 已下架的车辆
                    counterText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    counterText.setText("已下架");
                    buyText.setVisibility(View.GONE);
                } else if (status == 2) {
                    // 已经过期
                    counterText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    counterText.setText("已过期");
                    buyText.setText("购买");
                    buyText.setBackgroundResource(R.drawable.bg_car_item_buy);
                }
                priceText.setText(String.valueOf(carInfo.getPrice()));
            }
            // Runs last so the drive label reflects both the using flag and the status that was
            // just bound.
            updateActionButton();
        }

        /**
         * 根据使用状态和车辆状态刷新驾驶按钮
         */
        private void updateActionButton() {
            // The using flag takes priority over status: a car in use shows the driving label and
            // the selected icon whatever its status.
            int status = carInfo.getStatus();
            if (carInfo.isUsing()) {
                // 如果车辆被选中
                tryDriveText.setText("正在驾驶");
                tryDriveText.setTextColor(Color.parseColor("#FF4637"));
                Drawable directionDrawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_car_selected);
                tryDriveText.setCompoundDrawablesWithIntrinsicBounds(directionDrawable, null, null, null);
            } else {
                if (status == 2) {
                    tryDriveText.setText("点击试驾");
                    tryDriveText.setTextColor(Color.parseColor("#FEA100"));
                } else if (status == 1) {
                    tryDriveText.setText("");
                } else if (status == 3) {
                    tryDriveText.setText("点击使用");
                    tryDriveText.setTextColor(Color.parseColor("#1C1C1C"));
                    Drawable directionDrawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_car_unselected);
                    tryDriveText.setCompoundDrawablesWithIntrinsicBounds(directionDrawable, null, null, null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The buy/renew button always opens the detail page, whatever the status.
            if (v.getId() == R.id.tv_buy) {
                // 点击了购买或者续费,直接跳转到详情页面
                carView.showDetail(carInfo);
            } else if (v == itemView) {
                // 点击车
                if (carInfo.getStatus() == 3 || carInfo.getCarId() == 0) {
                    // 试驾直接就可以使用
                    driveCar(carInfo);
                } else if (carInfo.getStatus() == 2) {
                    // 如果车辆已过期
                    carView.showDetail(carInfo);
                }
            } else if (v == tryDriveText) {
                // 点击了试驾
                if (carInfo.getStatus() == 2) {
                    // 直接跳转详情
                    carView.showDetail(carInfo);
                } else if (carInfo.getStatus() == 3 || carInfo.getCarId() == 0) {
                    // 试驾直接就可以使用
                    driveCar(carInfo);
                }
            }
        }
    }

    // 不驾驶座驾的条目（carId 为 0）
    class UndriveCarHolder extends CarBaseHolder implements View.OnClickListener {

        /**
         * Its selected state mirrors the entry's using flag, both on bind and on refreshState.
         */
        ImageView checkIcon;

        CarInfo carInfo;

        /**
         * Only the whole item is clickable here; it has no separate buttons.
         */
        UndriveCarHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(this);
        }

        @Override
        void refreshState() {
            checkIcon.setSelected(carInfo.isUsing());
        }

        void bindCar(CarInfo carInfo) {
            // Only the carId 0 entry is bound here.
            if (carInfo == null || carInfo.getCarId() != 0) {
                return;
            }
            this.carInfo = carInfo;
            checkIcon.setSelected(carInfo.isUsing());
        }

        @Override
        public void onClick(View v) {
            // Ignores taps before a valid bind, so driveCar never gets a null or nonzero-id car
            // from this holder.
            if (carInfo == null || carInfo.getCarId() != 0) {
                return;
            }
            if (v == itemView) {
                driveCar(carInfo);
            }
        }
    }
}
