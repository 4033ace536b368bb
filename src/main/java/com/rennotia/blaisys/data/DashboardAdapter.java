package com.rennotia.blaisys.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

/**
 * Shows each Dashboard tile on an item_dashboard card: its title and, when isShow is "true", its
 * pending count. A tap hands the tapped tile to the handler.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardAdapterViewHolder> {

    private ArrayList<Dashboard> mDashboards;
    private final DashboardAdapterOnClickHandler mClickHandler;

    public interface DashboardAdapterOnClickHandler {
        void onClick(Dashboard dashboard);
    }

    public class DashboardAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        public final CardView mItemCardView;
        public final TextView mTitleTextView;
        public final TextView mCountTextView;

        public DashboardAdapterViewHolder(View view) {
            super(view);

            mItemCardView = view.findViewById(R.id.cv_dashboard);
            mTitleTextView = view.findViewById(R.id.tv_title);
            mCountTextView = view.findViewById(R.id.tv_count);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Dashboard dashboard = mDashboards.get(adapterPosition);
            mClickHandler.onClick(dashboard);
        }
    }

    public DashboardAdapter(DashboardAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public DashboardAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dashboard, viewGroup, false);
        return new DashboardAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardAdapterViewHolder holder, int i) {
        Dashboard dashboard = mDashboards.get(i);
        holder.mTitleTextView.setText(dashboard.getTitle());
        holder.mCountTextView.setText(dashboard.getCount());
        holder.mCountTextView.setVisibility(dashboard.getIsShow().equals("true") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        if (null == mDashboards) return 0;
        return mDashboards.size();
    }

    public void setDashboardData(ArrayList<Dashboard> dashboards, Context context) {
        mDashboards = dashboards;

        notifyDataSetChanged();
    }
}
