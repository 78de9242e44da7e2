/*
 * Shows saved songs as rows with a singer name and a menu button, and starts playback through
 * MainActivity when a row or the first popup item is chosen. Both paths recolour the previously
 * highlighted name black and the new one pink, using MainActivity's clickedRowSave list as the one
 * shared slot, then set MainActivity's position fields and flags before calling playSong with the
 * whole list. The second popup item shares the song's listen link as a file. When a row is bound,
 * its colour is derived from MainActivity.songPos and isSavedList, so a recycled row never keeps a
 * stale pink.
 */
package com.zalvador.dyg.musica.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalvador.dyg.musica.MainActivity;
import com.zalvador.dyg.musica.Model.Music;
import com.zalvador.dyg.musica.R;

import java.io.File;
import java.util.List;

public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.ViewHolder>{
    /**
     * Public and read directly by getItemCount, so it has to be non-null whenever RecyclerView
     * asks for the count.
     */
    public List<Music> savedList;
    private Context context;
    MainActivity mainActivity;

    /**
     * While this is null, tapping a row only calls show() and nothing is played, so setOnItemClick
     * must be called first.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        mListener = listener;
    }

    public SavedAdapter(Context context, List<Music> savedList) {
        this.context = context;
        this.savedList = savedList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView singername;
        private ImageButton itemMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            singername = itemView.findViewById(R.id.singerNameTV);
            itemMenu = itemView.findViewById(R.id.itemMenu);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listeners below read this field when they run, not when they are created, so they
        // use the instance stored by the most recent bind.
        mainActivity = new MainActivity();
        // Final so that both anonymous listeners can capture the bound song.
        final Music clickedMusic;
        if (savedList != null)
            clickedMusic = savedList.get(position);
        else
            clickedMusic = null;
        holder.singername.setText(clickedMusic.getSingername());

        // Pink only when some row has been clicked, the playing position is this row and the saved
        // list is the active source; otherwise black. For example, with songPos 3 and isSavedList
        // true, row 3 turns pink and rows 0 to 2 black.
        if (!mainActivity.clickedRowSave.isEmpty() && MainActivity.songPos == position && MainActivity.isSavedList) {
            // Context.getColor(int) exists from API 23 (M); older devices go through
            // Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                holder.singername.setTextColor(context.getColor(R.color.logo_pink));
            else
                holder.singername.setTextColor(context.getResources().getColor(R.color.logo_pink));
        }
        else
            holder.singername.setTextColor(context.getResources().getColor(R.color.black));

        //onItemClick
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.show();
                if (mListener != null) {
                    // clickedRowSave holds at most one TextView, the highlighted name: the old one
                    // is turned black, the list is cleared, and this row's name is added and
                    // turned pink, so its size is one afterwards.
                    if (mainActivity.clickedRowSave != null) {
                        if (mainActivity.clickedRowSave.size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                mainActivity.clickedRowSave.get(0).setTextColor(context.getColor(R.color.black));
                            else
                                mainActivity.clickedRowSave.get(0).setTextColor(context.getResources().getColor(R.color.black));
                        }
                        mainActivity.clickedRowSave.clear();
                        mainActivity.clickedRowSave.add(holder.singername);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            mainActivity.clickedRowSave.get(0).setTextColor(context.getColor(R.color.logo_pink));
                        else
                            mainActivity.clickedRowSave.get(0).setTextColor(context.getResources().getColor(R.color.logo_pink));
                    }
                    // The listener runs before the fields below change, so it still sees the
                    // previous positions and link.
                    mListener.onItemClick(view, position);
                    mainActivity.isListen = true;
                    // Only the saved-list position stays set; the search and play positions become
                    // -1 so just one source counts as current.
                    mainActivity.songPosSave = position;
                    mainActivity.songPosSearch = -1;
                    mainActivity.songPosPlay = -1;
                    mainActivity.listenLink = clickedMusic.getListenLink();
                    if (savedList != null) {
                        mainActivity.show();
                        mainActivity.isPlayList = false;
                        mainActivity.isSavedList = true;
                        mainActivity.downBtn.setVisibility(View.GONE);
                        // The whole list is passed; the row's index was already stored in
                        // songPosSave above.
                        mainActivity.playSong(savedList);
                    }
                }
            }
        });

        holder.itemMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.show();
                final PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                popupMenu.inflate(R.menu.saved_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                            // These position fields are set for every menu choice, including ones
                            // that fall through to default.
                            mainActivity.songPosSave = position;
                            mainActivity.songPosSearch = -1;
                            mainActivity.songPosPlay = -1;

                            switch (menuItem.getItemId()) {
                                // Repeats the row-tap steps without calling mListener, so it plays
                                // even when no listener is set; the link is read from savedList
                                // rather than from clickedMusic.
                                case R.id.item1:
                                    mainActivity.isPlayList = false;
                                    mainActivity.isSavedList = true;
                                    mainActivity.show();
                                    mainActivity.isListen = true;
                                    mainActivity.listenLink = savedList.get(position).getListenLink();
                                    if (mainActivity.clickedRowSave != null) {
                                        if (mainActivity.clickedRowSave.size() > 0) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                mainActivity.clickedRowSave.get(0).setTextColor(context.getColor(R.color.black));
                                            else
                                                mainActivity.clickedRowSave.get(0).setTextColor(context.getResources().getColor(R.color.black));
                                        }
                                        mainActivity.clickedRowSave.clear();
                                        mainActivity.clickedRowSave.add(holder.singername);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            mainActivity.clickedRowSave.get(0).setTextColor(context.getColor(R.color.logo_pink));
                                        else
                                            mainActivity.clickedRowSave.get(0).setTextColor(context.getResources().getColor(R.color.logo_pink));
                                    }
                                    mainActivity.downBtn.setVisibility(View.GONE);
                                    mainActivity.playSong(savedList);
                                    // Each branch returns false, which reports the menu click as
                                    // not consumed.
                                    return false;
                                case R.id.item4:
                                    mainActivity.show();
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("audio/*");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(clickedMusic.getListenLink())));
                                    share = Intent.createChooser(share, context.getString(R.string.share));
                                    // Starting an activity from a Context that is not an Activity
                                    // requires FLAG_ACTIVITY_NEW_TASK.
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(share);
                                    return false;
                                default:
                                    return false;
                            }
                        }
                    });
                    popupMenu.show();
                }
            });
    }

    @Override
    public int getItemCount() {
        // Items added to or removed from savedList elsewhere appear only once the adapter is
        // notified.
        return savedList.size();
    }

}
