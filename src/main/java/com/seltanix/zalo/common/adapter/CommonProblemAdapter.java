/*
 * Shows help articles as rows of title and content, with a category heading that appears only on
 * the first row of each run of equal category IDs, so items should arrive grouped by category.
 */
package com.seltanix.zalo.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bean.ArticleList;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class CommonProblemAdapter extends SuperAdapter<ArticleList> {

    private Context context;

    public CommonProblemAdapter(Context context, List<ArticleList> items, int layoutResId) {
        super(context, items, layoutResId);
        this.context = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final ArticleList item) {
        TextView tvName = holder.findViewById(R.id.tv_name);
        TextView tvDetail = holder.findViewById(R.id.tv_detail);
        TextView tvTitle = holder.findViewById(R.id.tvTitle);

        // Row 0 always shows the heading; for category IDs 3, 3, 5 the heading shows on rows 0 and
        // 2 and is hidden on row 1.
        if (layoutPosition != 0 && item.getCateID() == ((ArticleList) getItem(layoutPosition - 1)).getCateID()) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.getArticleCate().getName());
        }

        tvName.setText(item.getTitle());
        tvDetail.setText(item.getContent());
    }
}
