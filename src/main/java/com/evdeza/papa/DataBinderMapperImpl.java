/*
 * Links each data-binding layout of this module to its generated binding class, and binding
 * variable ids to their names. The static layoutIds table turns a layout resource id into a local
 * index from 1 to 26. getDataBinder switches on that index and checks the root view's tag against
 * the one expected string for that layout before it builds the binding. getLayoutId maps a tag
 * back to a resource id through InnerLayoutIdLookup, and convertBrIdToString maps a variable id to
 * its name through InnerBrLookup. collectDependencies adds the data-binding library's own mapper
 * so that its ids are resolved as well.
 */
package com.evdeza.papa;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.binding.ActivityBoxHelpBinding;
import com.evdeza.papa.binding.ActivityBoxPrizeBinding;
import com.evdeza.papa.binding.ActivityBoxPrizeRecordBinding;
import com.evdeza.papa.binding.ActivityDecorationStoreBinding;
import com.evdeza.papa.binding.ActivityDiamondBoxBinding;
import com.evdeza.papa.binding.ActivityModifyPwdBinding;
import com.evdeza.papa.binding.ActivityRoomSettingBinding;
import com.evdeza.papa.binding.ActivitySelectFriendBinding;
import com.evdeza.papa.binding.ActivitySharePrizeBinding;
import com.evdeza.papa.binding.ActivityTreasureBoxBinding;
import com.evdeza.papa.binding.ActivityVerifyPhoneBinding;
import com.evdeza.papa.binding.DialogBuyKeyBinding;
import com.evdeza.papa.binding.DialogGiftAllServiceBinding;
import com.evdeza.papa.binding.DialogGiftAllServiceLevelOneBinding;
import com.evdeza.papa.binding.DialogGiftAllServiceLevelThreeBinding;
import com.evdeza.papa.binding.DialogGiftAllServiceLevelTwoBinding;
import com.evdeza.papa.binding.DialogKeyDeficiencyBinding;
import com.evdeza.papa.binding.FragmentMeBinding2;
import com.evdeza.papa.binding.FragmentRecyclerViewBindNoBgBinding;
import com.evdeza.papa.binding.FragmentRexylerviewBindBinding;
import com.evdeza.papa.binding.ItemCarShopBinding;
import com.evdeza.papa.binding.HeadWearBinding;
import com.evdeza.papa.binding.ItemMyHeadWearBinding;
import com.evdeza.papa.binding.PrizeItemBinding;
import com.evdeza.papa.binding.PrizeRecordBinding2;
import com.evdeza.papa.binding.WalletFragmentGoldBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so the local indexes start at 1 and 0 means
   * "layout not handled here"; the capacity of 26 equals the number of entries.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(26);

  static {
    // Each index must match a case in getDataBinder. A new layout needs an entry here, a matching
    // case and its tag key in InnerLayoutIdLookup, or it is silently treated as unknown.
    layoutIds.put(R.layout.activity_box_help, 1);
    layoutIds.put(R.layout.activity_box_prize, 2);
    layoutIds.put(R.layout.activity_box_prize_record, 3);
    layoutIds.put(R.layout.activity_decoration_store, 4);
    layoutIds.put(R.layout.activity_diamond_box, 5);
    layoutIds.put(R.layout.activity_modify_pwd, 6);
    layoutIds.put(R.layout.activity_room_setting, 7);
    layoutIds.put(R.layout.activity_select_friend, 8);
    layoutIds.put(R.layout.activity_share_prize, 9);
    layoutIds.put(R.layout.activity_treasure_box, 10);
    layoutIds.put(R.layout.activity_verify_phone, 11);
    layoutIds.put(R.layout.dialog_buy_key, 12);
    layoutIds.put(R.layout.dialog_gift_all_service, 13);
    layoutIds.put(R.layout.dialog_gift_all_service_level_one, 14);
    layoutIds.put(R.layout.dialog_gift_all_service_level_three, 15);
    layoutIds.put(R.layout.dialog_gift_all_service_level_two, 16);
    layoutIds.put(R.layout.dialog_key_deficiency, 17);
    layoutIds.put(R.layout.fragment_me, 18);
    layoutIds.put(R.layout.fragment_recycler_view_bind_no_bg, 19);
    layoutIds.put(R.layout.fragment_rexylerview_bind, 20);
    layoutIds.put(R.layout.item_car_shop, 21);
    layoutIds.put(R.layout.item_head_wear, 22);
    layoutIds.put(R.layout.item_my_head_wear, 23);
    layoutIds.put(R.layout.list_item_price, 24);
    layoutIds.put(R.layout.list_item_price_record, 25);
    layoutIds.put(R.layout.wallet_fragment_gold, 26);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.dialog_buy_key maps to 12, so case 12 checks for the tag
    // "layout/dialog_buy_key_0" and builds a DialogBuyKeyBinding.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag carries the layout's identity string. A view inflated without it fails
      // right away instead of being bound to the wrong class.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so control reaches the final return only
      // for layouts missing from the table.
      switch(localizedLayoutId) {
        case  1: {
          // Only the "_0" variant string is accepted for each layout; any other tag on a known
          // layout ends in the exception below.
          if("layout/activity_box_help_0".equals(tag)) {
            return new ActivityBoxHelpBinding(component, view);
          }
          // A known layout with a mismatched tag is an error rather than a null result, so the
          // mismatch shows up where the view is bound.
          throw new IllegalArgumentException("The tag for activity_box_help is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_box_prize_0".equals(tag)) {
            return new ActivityBoxPrizeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_box_prize is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_box_prize_record_0".equals(tag)) {
            return new ActivityBoxPrizeRecordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_box_prize_record is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_decoration_store_0".equals(tag)) {
            return new ActivityDecorationStoreBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_decoration_store is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/activity_diamond_box_0".equals(tag)) {
            return new ActivityDiamondBoxBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_diamond_box is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/activity_modify_pwd_0".equals(tag)) {
            return new ActivityModifyPwdBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_pwd is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/activity_room_setting_0".equals(tag)) {
            return new ActivityRoomSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_room_setting is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/activity_select_friend_0".equals(tag)) {
            return new ActivitySelectFriendBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_friend is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/activity_share_prize_0".equals(tag)) {
            return new ActivitySharePrizeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_prize is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/activity_treasure_box_0".equals(tag)) {
            return new ActivityTreasureBoxBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_treasure_box is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/activity_verify_phone_0".equals(tag)) {
            return new ActivityVerifyPhoneBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verify_phone is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/dialog_buy_key_0".equals(tag)) {
            return new DialogBuyKeyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_buy_key is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/dialog_gift_all_service_0".equals(tag)) {
            return new DialogGiftAllServiceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_gift_all_service is invalid. Received: " + tag);
        }
        case  14: {
          if("layout/dialog_gift_all_service_level_one_0".equals(tag)) {
            return new DialogGiftAllServiceLevelOneBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_gift_all_service_level_one is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/dialog_gift_all_service_level_three_0".equals(tag)) {
            return new DialogGiftAllServiceLevelThreeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_gift_all_service_level_three is invalid. Received: " + tag);
        }
        case  16: {
          if("layout/dialog_gift_all_service_level_two_0".equals(tag)) {
            return new DialogGiftAllServiceLevelTwoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_gift_all_service_level_two is invalid. Received: " + tag);
        }
        case  17: {
          if("layout/dialog_key_deficiency_0".equals(tag)) {
            return new DialogKeyDeficiencyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_key_deficiency is invalid. Received: " + tag);
        }
        case  18: {
          if("layout/fragment_me_0".equals(tag)) {
            // The class name does not follow the layout name here (fragment_me gives
            // FragmentMeBinding2); this switch is the only place the two are linked.
            return new FragmentMeBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_me is invalid. Received: " + tag);
        }
        case  19: {
          if("layout/fragment_recycler_view_bind_no_bg_0".equals(tag)) {
            return new FragmentRecyclerViewBindNoBgBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler_view_bind_no_bg is invalid. Received: " + tag);
        }
        case  20: {
          if("layout/fragment_rexylerview_bind_0".equals(tag)) {
            return new FragmentRexylerviewBindBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rexylerview_bind is invalid. Received: " + tag);
        }
        case  21: {
          if("layout/item_car_shop_0".equals(tag)) {
            return new ItemCarShopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_car_shop is invalid. Received: " + tag);
        }
        case  22: {
          if("layout/item_head_wear_0".equals(tag)) {
            return new HeadWearBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_head_wear is invalid. Received: " + tag);
        }
        case  23: {
          if("layout/item_my_head_wear_0".equals(tag)) {
            return new ItemMyHeadWearBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_head_wear is invalid. Received: " + tag);
        }
        case  24: {
          if("layout/list_item_price_0".equals(tag)) {
            // list_item_price maps to PrizeItemBinding and list_item_price_record to
            // PrizeRecordBinding2, so search by layout name when tracing them.
            return new PrizeItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_price is invalid. Received: " + tag);
        }
        case  25: {
          if("layout/list_item_price_record_0".equals(tag)) {
            return new PrizeRecordBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_price_record is invalid. Received: " + tag);
        }
        case  26: {
          if("layout/wallet_fragment_gold_0".equals(tag)) {
            return new WalletFragmentGoldBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for wallet_fragment_gold is invalid. Received: " + tag);
        }
      }
    }
    // null tells the data-binding framework that this mapper has no binding for the given layout
    // id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a known layout, the first view's tag is still required. None of the 26 layouts has a
    // multi-root binding, though, so this method returns null on every path that does not throw.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A HashMap lookup from tag string to resource id. An unknown tag, like a null one above,
    // gives 0, the same "not found" value as layoutIds.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that is not in the table. Example: 5 gives
    // "walletInfo", 11 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is required because the library's mapper has the same simple name
    // as this class.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Capacity 12 leaves room for one more than the 11 entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      // Id 0 is the "_all" entry; ids 1 to 10 are the names of the binding variables used by this
      // module's layouts.
      sKeys.put(0, "_all");
      sKeys.put(1, "userInfo");
      sKeys.put(2, "headWearInfo");
      sKeys.put(3, "viewmodel");
      sKeys.put(4, "giftBean");
      sKeys.put(5, "walletInfo");
      sKeys.put(6, "prizeRecord");
      sKeys.put(7, "carInfo");
      sKeys.put(8, "position");
      sKeys.put(9, "click");
      sKeys.put(10, "isSelf");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Its keys must be exactly the tag strings tested in getDataBinder, and each value must be the
     * same resource id that layoutIds maps, so that the lookups in both directions agree.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      sKeys.put("layout/activity_box_help_0", R.layout.activity_box_help);
      sKeys.put("layout/activity_box_prize_0", R.layout.activity_box_prize);
      sKeys.put("layout/activity_box_prize_record_0", R.layout.activity_box_prize_record);
      sKeys.put("layout/activity_decoration_store_0", R.layout.activity_decoration_store);
      sKeys.put("layout/activity_diamond_box_0", R.layout.activity_diamond_box);
      sKeys.put("layout/activity_modify_pwd_0", R.layout.activity_modify_pwd);
      sKeys.put("layout/activity_room_setting_0", R.layout.activity_room_setting);
      sKeys.put("layout/activity_select_friend_0", R.layout.activity_select_friend);
      sKeys.put("layout/activity_share_prize_0", R.layout.activity_share_prize);
      sKeys.put("layout/activity_treasure_box_0", R.layout.activity_treasure_box);
      sKeys.put("layout/activity_verify_phone_0", R.layout.activity_verify_phone);
      sKeys.put("layout/dialog_buy_key_0", R.layout.dialog_buy_key);
      sKeys.put("layout/dialog_gift_all_service_0", R.layout.dialog_gift_all_service);
      sKeys.put("layout/dialog_gift_all_service_level_one_0", R.layout.dialog_gift_all_service_level_one);
      sKeys.put("layout/dialog_gift_all_service_level_three_0", R.layout.dialog_gift_all_service_level_three);
      sKeys.put("layout/dialog_gift_all_service_level_two_0", R.layout.dialog_gift_all_service_level_two);
      sKeys.put("layout/dialog_key_deficiency_0", R.layout.dialog_key_deficiency);
      sKeys.put("layout/fragment_me_0", R.layout.fragment_me);
      sKeys.put("layout/fragment_recycler_view_bind_no_bg_0", R.layout.fragment_recycler_view_bind_no_bg);
      sKeys.put("layout/fragment_rexylerview_bind_0", R.layout.fragment_rexylerview_bind);
      sKeys.put("layout/item_car_shop_0", R.layout.item_car_shop);
      sKeys.put("layout/item_head_wear_0", R.layout.item_head_wear);
      sKeys.put("layout/item_my_head_wear_0", R.layout.item_my_head_wear);
      sKeys.put("layout/list_item_price_0", R.layout.list_item_price);
      sKeys.put("layout/list_item_price_record_0", R.layout.list_item_price_record);
      sKeys.put("layout/wallet_fragment_gold_0", R.layout.wallet_fragment_gold);
    }
  }
}
