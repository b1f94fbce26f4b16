/*
 * Shows the add-on pack page of the VIP centre. newInstance puts the pack list in the arguments
 * under "key", and onCreateView reads it back only to decide whether the empty message is visible.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.manager.bean.ChargeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP centre's add-on pack page, for the packs handed in; with none it says so.
 */
public class VipCenterRefuelingBagFragment extends BaseFragment {

    public static VipCenterRefuelingBagFragment newInstance(List<ChargeInfo> chargeInfos) {
        Bundle args = new Bundle();
        // The list passed in must implement Serializable, or this cast throws.
        args.putSerializable("key", (Serializable) chargeInfos);
        VipCenterRefuelingBagFragment fragment = new VipCenterRefuelingBagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vip_refueling_bag, container, false);
        // The list is read back under the same key, and because arguments survive recreation, the
        // check also holds after a restore.
        List<?> chargeInfos = (List<?>) requireArguments().getSerializable("key");
        // A missing list counts as empty, so the empty text shows for null as well as for a list
        // with no packs.
        boolean empty = chargeInfos == null || chargeInfos.isEmpty();
        rootView.findViewById(R.id.refueling_bag_empty_tv).setVisibility(empty ? View.VISIBLE : View.GONE);
        return rootView;
    }
}
