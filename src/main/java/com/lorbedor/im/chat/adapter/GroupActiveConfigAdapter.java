/*
 * Shows one row for each level in the group activity configuration result, pairing the level name
 * with its minimum score.
 */
package com.lorbedor.im.chat.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.base.http.api.GroupActiveConfigurationApi;
import com.lorbedor.im.chat.R;

import java.util.List;

public class GroupActiveConfigAdapter extends BaseQuickAdapter<GroupActiveConfigurationApi.Result.LevelsDTO, BaseViewHolder> {
    public GroupActiveConfigAdapter(@Nullable List<GroupActiveConfigurationApi.Result.LevelsDTO> data) {
        super(R.layout.item_group_active_config, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupActiveConfigurationApi.Result.LevelsDTO item) {
        helper.setText(R.id.tv_level_name, item.getLevel());
        // Appending "" turns the score into a String, so the CharSequence overload of setText is
        // used rather than one that takes a resource ID.
        helper.setText(R.id.tv_level_integral, item.getMinScore() + "");
    }
}
