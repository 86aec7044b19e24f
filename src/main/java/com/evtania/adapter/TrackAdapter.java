/*
 * Binds one list row per track of the GuitarPlayControl singleton's entity, showing the track's
 * number, its instrument name and icon, and a toggle icon. Both the row count and each row's data
 * come from that singleton's track data, so a position indexes the same track in every call. The
 * trackList of toggled positions belongs to the caller and is edited in place when a toggle is
 * tapped; the GuitarControl callback is told after each edit. mb_tractCount picks the row drawn as
 * selected, and row taps go to an optional item click listener.
 */
package com.evtania.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.entity.TrackPageEntity;
import com.evtania.guitar.R;
import com.evtania.listener.HotListViewItemListener;
import com.evtania.play.guitar.GuitarPlayControl;
import com.evtania.play.guitar.TrackName;
import com.evtania.play.guitar.listener.GuitarControl;
import com.evtania.util.Logger;

import java.util.List;

import lib.tan8.global.TanApplication;

public class TrackAdapter extends UILListAdapter2<TrackPageEntity> implements HotListViewItemListener {

    /**
     * Seventeen icons: indices 0 to 15 are picked by patch / 8, so each icon covers eight patches,
     * and index 16 is kept for the drum channel.
     */
    private int mInstrus[] = {R.drawable.guitar_player_midi_patch_group_01_1,
            R.drawable.guitar_player_midi_patch_group_02_1,
            R.drawable.guitar_player_midi_patch_group_03_1,
            R.drawable.guitar_player_midi_patch_group_04_1,
            R.drawable.guitar_player_midi_patch_group_05_1,
            R.drawable.guitar_player_midi_patch_group_06_1,
            R.drawable.guitar_player_midi_patch_group_07_1,
            R.drawable.guitar_player_midi_patch_group_08_1,
            R.drawable.guitar_player_midi_patch_group_0nine_1,
            R.drawable.guitar_player_midi_patch_group_10_1,
            R.drawable.guitar_player_midi_patch_group_11_1,
            R.drawable.guitar_player_midi_patch_group_12_1,
            R.drawable.guitar_player_midi_patch_group_13_1,
            R.drawable.guitar_player_midi_patch_group_14_1,
            R.drawable.guitar_player_midi_patch_group_15_1,
            R.drawable.guitar_player_midi_patch_group_16_1,
            R.drawable.guitar_player_midi_patch_group_drum_1};
    private Context context;
    private GuitarControl changeMidi;
    /**
     * Positions of toggled tracks, held by reference, so the click handler's edits change the
     * caller's list too.
     */
    private List<Integer> trackList;
    /**
     * Position of the row drawn as selected.
     */
    private int mb_tractCount;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public TrackAdapter(GuitarControl changeMidi, Context context,
                        int mb_tractCount, List<Integer> trackList) {
        super();
        this.changeMidi = changeMidi;
        this.context = context;
        this.mb_tractCount = mb_tractCount;
        this.trackList = trackList;
    }

    /**
     * Does not refresh the list; the new selection appears only when rows are next bound.
     */
    public void setMb_tractCount(int mb_tractCount) {
        this.mb_tractCount = mb_tractCount;
    }

    /**
     * Rebinds the visible rows so their toggle icons match the new list.
     */
    public void setTrackList(List<Integer> trackList) {
        this.trackList = trackList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_list_guiplay_track, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.mix_sound = (ImageView) view.findViewById(R.id.mix_sound);
        holder.mix_TrackIndex = (TextView) view.findViewById(R.id.mix_TrackIndex);
        holder.mix_TrackNumber = (TextView) view.findViewById(R.id.mix_TrackNumber);
        holder.mix_TrackName = (TextView) view.findViewById(R.id.mix_TrackName);
        holder.mix_listcontent = (RelativeLayout) view.findViewById(R.id.mix_listcontent);
        holder.mix_mute = (ImageView) view.findViewById(R.id.mix_mute);
        // bindView reads this tag back, so it only works on views made here.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, final int position) {
        Logger.w("bindView", "view null?" + String.valueOf(v == null));
        final ViewHolder holder = (ViewHolder) v.getTag();
        holder.mix_TrackIndex.setText(position + 1 + ".");
        holder.mix_TrackNumber.setText(TanApplication.getContext().getResources().getString(R.string.str_guiplay_track) + (position + 1));
        // Read from the same list as getCount, so row positions line up with track indices.
        TrackPageEntity geekTrackPageMessage = GuitarPlayControl.getInstance().getGpadEntity().getTrack_data().get(position);
        // Channel 9 is the zero-based MIDI percussion channel, so it shows the drum name instead
        // of a patch name.
        if (geekTrackPageMessage.getChannel() == 9) {
            holder.mix_TrackName.setText(TrackName.chinese_drum_name);
        } else {
            holder.mix_TrackName.setText(TrackName.chinese_midis[geekTrackPageMessage.getPatch()]);
        }
        if (geekTrackPageMessage.getChannel() == 9) {
            holder.mix_sound.setImageResource(mInstrus[16]);
        } else {
            // A patch from 0 to 127 falls into one of 16 groups of eight; for example, patch 25
            // gives 25 / 8 = 3, the fourth icon.
            holder.mix_sound.setImageResource(mInstrus[geekTrackPageMessage.getPatch() / 8]);
        }
        holder.mix_listcontent
                .setSelected(position == mb_tractCount);
        // contains compares by Integer equality, so the autoboxed position matches stored entries.
        if (trackList.contains(position)) {

            holder.mix_mute.setImageBitmap(BitmapFactory.decodeResource(
                    TanApplication.getContext().getResources(),
                    R.drawable.ic_media_track_select));

        } else {
            holder.mix_mute.setImageBitmap(BitmapFactory.decodeResource(
                    TanApplication.getContext().getResources(),
                    R.drawable.ic_media_track_normal));
        }

        holder.mix_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.w("trackAdapter", "" + position);
                if (trackList.contains(position)) {

                    // Boxing selects List.remove(Object); a bare int would call remove(int) and
                    // drop the entry at that index instead.
                    trackList.remove(new Integer(position));
                    holder.mix_mute.setImageBitmap(BitmapFactory.decodeResource(
                            TanApplication.getContext().getResources(),
                            R.drawable.ic_media_track_normal));
                } else {

                    trackList.add(new Integer(position));
                    holder.mix_mute.setImageBitmap(BitmapFactory.decodeResource(
                            TanApplication.getContext().getResources(),
                            R.drawable.ic_media_track_select));
                }
                // Runs after the list change so the callback sees the new set of toggled
                // positions.
                if (changeMidi != null) {
                    changeMidi.changeMidi();
                }
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // There is no AdapterView here, so parent is null and the id equals the
                    // position, as getItemId returns.
                    mOnItemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return GuitarPlayControl.getInstance().getGpadEntity().getTrack_data().size();
    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's child views, looked up once in newView.
     */
    public static class ViewHolder {
        TextView mix_TrackIndex;
        ImageView mix_sound;
        TextView mix_TrackNumber;
        TextView mix_TrackName;
        RelativeLayout mix_listcontent;
        ImageView mix_mute;
    }
}
