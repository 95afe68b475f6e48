package com.app.ui.abapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bean.R;
import com.app.bean.RankBean;

import java.util.List;

/**
 * League table adapter. Each field of a ranking fills its own column in list_item_rank.
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankAdapterViewHolder> {

    private List<RankBean.RankingsBean> rankings;

    public RankAdapter(List<RankBean.RankingsBean> rankings) {
        this.rankings = rankings;
    }

    @NonNull
    @Override
    public RankAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_rank, viewGroup, false);
        return new RankAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankAdapterViewHolder viewHolder, int i) {
        RankBean.RankingsBean ranking = rankings.get(i);
        // TextView.setText(int) treats an int as a string resource id, so these getters must
        // return text, not numbers.
        viewHolder.rank.setText(ranking.getRank());
        viewHolder.club_name.setText(ranking.getClub_name());
        viewHolder.matches_total.setText(ranking.getMatches_total());
        viewHolder.matches_won.setText(ranking.getMatches_won());
        viewHolder.matches_draw.setText(ranking.getMatches_draw());
        viewHolder.matches_lost.setText(ranking.getMatches_lost());
        viewHolder.goals_pro.setText(ranking.getGoals_pro());
        viewHolder.goals_against.setText(ranking.getGoals_against());
        viewHolder.points.setText(ranking.getPoints());
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, and a null list throws here.
        return rankings.size();
    }

    public class RankAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView rank;
        TextView club_name;
        TextView matches_total;
        TextView matches_won;
        TextView matches_draw;
        TextView matches_lost;
        TextView goals_pro;
        TextView goals_against;
        TextView points;

        public RankAdapterViewHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.rank);
            club_name = itemView.findViewById(R.id.club_name);
            matches_total = itemView.findViewById(R.id.matches_total);
            matches_won = itemView.findViewById(R.id.matches_won);
            matches_draw = itemView.findViewById(R.id.matches_draw);
            matches_lost = itemView.findViewById(R.id.matches_lost);
            goals_pro = itemView.findViewById(R.id.goals_pro);
            goals_against = itemView.findViewById(R.id.goals_against);
            points = itemView.findViewById(R.id.points);
        }
    }

}
