/*
 * Feeds a RecyclerView a mixed list of video entries and native ad objects, choosing each row's
 * type from the element's class. Video rows show a thumbnail, a title, a duration, and a disabled
 * seek bar with a percentage for saved playback progress. A long press toggles the item's favorite
 * flag, which serves as its selection mark, and switches on selectionMode, after which taps also
 * toggle. getSelectedVideos collects the marked items. clearSelection unmarks them and ends
 * selection mode.
 */
package com.lansavel.player.pro.activities.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.helpers.PlaybackProgressHelper;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.utils.DialogFactory;
import com.lansavel.player.pro.view_controllers.ItemActionListener;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_ITEM = 0;
    private final int TYPE_AD = 1;
    private final int SMALL_AD_INTERVAL = 6;
    private final int LARGE_AD_INTERVAL = 7;
    /**
     * Entries are expected to be VideoItem or NativeAd; bind casts to exactly one of the two.
     */
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private NativeAdsManager adsManager;

    /**
     * Set to true by the first long press and to false only by clearSelection or by code holding
     * the adapter; tap handlers read it when tapped.
     */
    public boolean selectionMode = false;
    ArrayList<Object> items;
    private Context context;
    private ItemActionListener listener;

    public VideoAdapter(Context context, ArrayList<Object> items, ItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;

        // items must be non-null because its size sets the ad request: 15 entries / 7 asks for 2
        // ads, and under seven asks for none.
        adsManager = new NativeAdsManager(this.context, "FB_PLACEMENT_ID_PLACEHOLDER", items.size() / LARGE_AD_INTERVAL);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no position is ever requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row type follows the element's class, so ad elements always get a VideoBannerAdHolder.
        if (items.get(position) instanceof NativeAd) {
            return TYPE_AD;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_AD) {
            View cardView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.banner_ad_row, viewGroup, false);
            return new VideoBannerAdHolder(cardView);
        } else {
            View cardView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.video_list_item, viewGroup, false);
            return new VideoAdapter.VideoHolder(cardView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Binds with the raw position i, which the long-click and options listeners capture.
        if (viewHolder instanceof VideoHolder) {
            ((VideoHolder) viewHolder).bind(i, (VideoItem) items.get(i));
        } else {
            VideoBannerAdHolder bannerAdHolder = (VideoBannerAdHolder) viewHolder;

            NativeAd nativeAd = (NativeAd) items.get(i);

            View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
            // A recycled container may still hold an earlier ad; clearing it keeps one rendered ad
            // per row.
            bannerAdHolder.container.removeAllViews();
            bannerAdHolder.container.addView(adView);
        }
    }

    public static class VideoBannerAdHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        VideoBannerAdHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fbBannerAdContainer);
        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        TextView titleView, durationView, percentView;
        SeekBar seekBar;
        ImageView iconView;
        ImageView optionsView;
        View rowView, progressLayout;

        public VideoHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.txtTitle);
            percentView = itemView.findViewById(R.id.progress_percent);
            durationView = itemView.findViewById(R.id.txtduration);
            iconView = itemView.findViewById(R.id.imgIcon);
            seekBar = itemView.findViewById(R.id.progress_seekbar);
            // The seek bar only displays saved progress, so it is disabled to ignore touches.
            seekBar.setEnabled(false);
            progressLayout = itemView.findViewById(R.id.progress_layout);
            rowView = itemView.findViewById(R.id.video_item_row);
            optionsView = itemView.findViewById(R.id.video_options);
            // setClipToOutline exists only from API 21; it clips the thumbnail to the shape of the
            // view's outline.
            if (Build.VERSION.SDK_INT >= 21) {
                iconView.setClipToOutline(true);
            }
        }

        public void bind(final int position, final VideoItem item) {
            // A thumbnail bitmap already held by the item is shown directly; otherwise Glide loads
            // an image from the file path.
            if (item.getThumbnail() == null) {
                Glide.with(iconView.getContext())
                        .load(item.getPath())
                        .centerCrop()
                        .placeholder(R.drawable.ic_video_item_place_holder)
                        .crossFade()
                        .error(R.drawable.ic_video_item_place_holder)
                        .into(iconView);
            } else {
                iconView.setImageBitmap(item.getThumbnail());
            }
            // Colour is reset from the flag on every bind, so a recycled row never keeps a
            // previous item's highlight.
            rowView.setBackgroundColor(item.isFavorite() ? Color.LTGRAY : Color.WHITE);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While selecting, a tap is routed through the long-press handler, so it
                    // toggles the mark instead of opening the item.
                    if (selectionMode) {
                        rowView.performLongClick();
                    } else {
                        listener.onItemClick(item.getIndex(), view);
                    }
                }
            });
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(position, view);
                    // The listener is told first, then the mark flips and the row repaints at
                    // once; getSelectedVideos later reads this same flag.
                    item.setFavorite(!item.isFavorite());
                    rowView.setBackgroundColor(item.isFavorite() ? Color.LTGRAY : Color.WHITE);
                    // Any long press enters selection mode, even one that unmarks the last marked
                    // item.
                    selectionMode = true;
                    return true;
                }
            });
            optionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemMenuClick(position, v);
                }
            });
            titleView.setText(item.getDisplayName());
            titleView.setSelected(true);
            // Setting the length of the seekbar to correspond to the length for the media.
            seekBar.setMax(item.getDuration());
            // Show saved position, if available.
            int resumePosition = PlaybackProgressHelper.getSavedPosition(iconView.getContext(), item.getPath());
            // Without a saved position or a known duration the progress area is hidden, so a
            // recycled row never shows another video's progress.
            if (resumePosition > 0 && item.getDuration() > 0) {
                // Float division keeps the fraction: 30000 out of 120000 gives 25.0, shown as
                // "25%", where integer division would give 0.
                float resumePercent = (resumePosition / (float) item.getDuration()) * 100;
                percentView.setText(Math.round(resumePercent) + "%");
                // The bar's maximum is the duration, so progress in the same unit puts the thumb
                // at the same fraction as the percentage.
                seekBar.setProgress(resumePosition);
                progressLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.GONE);
            }

            durationView.setText(DialogFactory.formatDuration(item.getDuration()));
        }
    }
    /**
     * Walks all entries in list order and skips ad objects; the result is empty when nothing is
     * marked and holds the same item instances.
     */
    public ArrayList<VideoItem> getSelectedVideos() {
        ArrayList<VideoItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            boolean condtion = items.get(i) instanceof VideoItem && ((VideoItem) items.get(i)).isFavorite();
            if (condtion) {
                selectedItems.add((VideoItem) items.get(i));
            }
        }
        return selectedItems;
    }

    public void clearSelection() {
        // Unsets the flag on every selected VideoItem; ad entries are left alone. Selection mode
        // ends with it, so taps play again.
        selectionMode = false;
        for (int i = 0; i < items.size(); i++) {
            boolean condtion = items.get(i) instanceof VideoItem && ((VideoItem) items.get(i)).isFavorite();
            if (condtion) {
                ((VideoItem) items.get(i)).setFavorite(false);
            }
        }
        // A full refresh makes every visible row rebind and read the cleared flags, turning
        // highlighted backgrounds back to white.
        notifyDataSetChanged();
    }
}
