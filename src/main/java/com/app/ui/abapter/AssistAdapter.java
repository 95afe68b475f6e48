package com.app.ui.abapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bean.AssistBean;
import com.app.bean.R;

import java.util.List;

/**
 * Ranked list of assist entries. The list is held by reference, so anyone who changes it must
 * notify the adapter.
 */
public class AssistAdapter extends RecyclerView.Adapter<AssistAdapter.AssistViewHolder> {

    private List<AssistBean> assists;

    public AssistAdapter(List<AssistBean> assists) {
        this.assists = assists;
    }

    @NonNull
    @Override
    public AssistViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_scorer, viewGroup, false);
        return new AssistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AssistViewHolder viewHolder, int i) {
        AssistBean assist = assists.get(i);
        // Rank is the 1-based position, so row 0 shows "1".
        viewHolder.rank.setText(String.valueOf(i + 1));
        viewHolder.name.setText(assist.getName());
        viewHolder.team_name.setText(assist.getTeam_name());
        viewHolder.count.setText(assist.getCount());
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor throws here.
        return assists.size();
    }

    public class AssistViewHolder extends RecyclerView.ViewHolder {

        TextView rank;
        TextView name;
        TextView team_name;
        TextView count;

        public AssistViewHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.rank);
            name = itemView.findViewById(R.id.name);
            team_name = itemView.findViewById(R.id.team_name);
            count = itemView.findViewById(R.id.count);
        }
    }

}
