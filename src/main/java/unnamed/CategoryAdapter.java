package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.fragment.radioBackendFragment.CategoryDetailFragment;
import com.normerio.radio.canada.player.fragment.radioBackendFragment.CategoryFragment;
import com.normerio.radio.canada.player.model.GenresResponse;

import java.util.ArrayList;

/**
 * Lists the genres by name; a tap opens that genre's stations on the category page's own back
 * stack.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FragmentActivity activity;
    public final ArrayList<GenresResponse.ResultBean> items;
    public final CategoryFragment fragment;

    public CategoryAdapter(FragmentActivity activity, ArrayList<GenresResponse.ResultBean> items, CategoryFragment fragment) {
        this.activity = activity;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GenresResponse.ResultBean genre = items.get(position);
        ((TextView) viewHolder.itemView).setText(genre.getName());
        viewHolder.itemView.setOnClickListener(view -> openGenre(genre));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    private void openGenre(GenresResponse.ResultBean genre) {
        Bundle arguments = new Bundle();
        arguments.putString("id", genre.getId());
        CategoryDetailFragment detailFragment = new CategoryDetailFragment();
        detailFragment.setArguments(arguments);
        // Added on top, not replaced: the genre list keeps its view, which holds the focus for
        // FragmentKeyListener (0) that pops this entry on Back.
        fragment.getParentFragmentManager().beginTransaction()
                .add(R.id.frameForCountryAndStation, detailFragment, "CategoryDetailFragment")
                .addToBackStack("CategoryDetailFragment")
                .commit();
        // The pager clears focus when it selects a page, so the genre list's root takes it back here.
        fragment.requireView().requestFocus();
    }
}
