/*
 * Feeds a RecyclerView a mixed list in which folder entries and native ad objects sit side by
 * side. getItemViewType picks a row type from each element's runtime class. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the same element back to fill either a
 * folder row or an ad container. Folder rows report taps, long presses and options taps to the
 * shared ItemActionListener. They pass adapter positions, which count ad rows as well as folders.
 */
package com.lansavel.player.pro.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoFolder;
import com.lansavel.player.pro.view_controllers.ItemActionListener;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_ITEM = 0;
    private final int TYPE_AD = 1;
    private final int SMALL_AD_INTERVAL = 4;
    /**
     * Divisor for the ad request count in the constructor: one ad is asked for per five list
     * entries.
     */
    private final int LARGE_AD_INTERVAL = 5;
    private Context context;
    private ItemActionListener listener;
    /**
     * Elements are expected to be VideoFolder or NativeAd; any other class takes the item branch
     * and then fails the VideoFolder cast in onBindViewHolder.
     */
    ArrayList<Object> items;
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Singular noun written after each folder's video count; bind appends an "s" for counts above
     * one.
     */
    String folderLabel;
    private NativeAdsManager adsManager;


    /**
     * items must be non-null here because its size sets the ad request count. With 12 entries, 12
     * / 5 asks for 2 ads, and with fewer than five, integer division asks for none. The list
     * reference is kept as given, so later changes to it appear after a notify call.
     */
    public FolderAdapter(Context context, String folderLabel, ArrayList<Object> items, ItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.folderLabel = folderLabel;
        this.listener = listener;

        // nativo FB
        adsManager = new NativeAdsManager(this.context, "FB_PLACEMENT_ID_PLACEHOLDER", items.size() / LARGE_AD_INTERVAL);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never asks the other overrides for a
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row type follows the element's class, which keeps creation and binding in step: an ad
        // element always gets an ad holder.
        if (items.get(position) instanceof NativeAd) {
            return TYPE_AD;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is the view type returned by getItemViewType, not a position.
        if (i == TYPE_AD) {
            View cardView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.banner_ad_row, viewGroup, false);
            return new FolderAdapter.FolderBannerAdHolder(cardView);
        } else {
            View cardView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.folder_list_item, viewGroup, false);
            return new FolderAdapter.FolderHolder(cardView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Dispatches on the holder class rather than the view type; the two agree because each
        // type inflates exactly one holder class.
        if (viewHolder instanceof FolderAdapter.FolderHolder) {
            FolderAdapter.FolderHolder holder = (FolderAdapter.FolderHolder) viewHolder;
            VideoFolder folder = (VideoFolder) items.get(i);
            // The holder's current adapter position is passed instead of i, and the click
            // listeners made in bind capture it.
            holder.bind(viewHolder.getAdapterPosition(), folder);
        } else {
            FolderAdapter.FolderBannerAdHolder bannerAdHolder = (FolderAdapter.FolderBannerAdHolder) viewHolder;

            NativeAd nativeAd = (NativeAd) items.get(i);

            // Renders the ad with the library's fixed 300-height template, building a new view on
            // every bind.
            View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
            // A recycled container may still hold the previous ad's view; clearing it first keeps
            // one ad per row.
            bannerAdHolder.container.removeAllViews();
            bannerAdHolder.container.addView(adView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot in the list rather than a particular folder.
        return position;
    }

    public class FolderHolder extends RecyclerView.ViewHolder {
        TextView nameView, countView;
        ImageView optionsView;
        View rowView;

        public FolderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.folder_name);
            countView = itemView.findViewById(R.id.no_of_videos);
            rowView = itemView.findViewById(R.id.folder_item_row);
            optionsView = itemView.findViewById(R.id.folder_options);
        }

        /**
         * With folderLabel "Video", a count of 1 reads "1 Video" and 3 reads "3 Videos". A count
         * of 0 also stays singular because only counts above one add the "s".
         */
        public void bind(final int position, VideoFolder folder) {

            nameView.setText(folder.getName());
            String label = " " + folderLabel;
            label = folder.getVideoCount() > 1 ? label + "s" : label;
            countView.setText(folder.getVideoCount() + label);
            // Listeners are replaced on every bind, so a recycled row reports its new position
            // rather than the one it had before.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, view);
                }
            });
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(position, view);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
            optionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemMenuClick(position, v);
                }
            });
        }
    }
    /**
     * Static because it needs nothing from the adapter; container is the layout that receives the
     * rendered ad view.
     */
    public static class FolderBannerAdHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        FolderBannerAdHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fbBannerAdContainer);
        }
    }
}
