/*
 * Keeps the current film's path and titles in static fields and drives the menus, dialogs and
 * activity results of the film screens around FilmManager.instance. Saving goes through
 * saveAndContinue, which does one of three things: it shows a Yes/No/Cancel prompt, launches a
 * save-as screen, or calls openFilmPath to write the film. openFilmPath and handleSavePrompt then
 * finish the pending action stored on the PlaybackControl: 1 resets to a new film and 2 completes
 * an open through loadFilmRecord. Both then clear that action and the pending open. Loading reads
 * a file into the separate loadedFilm in openFilmFile, so FilmManager.instance is replaced only
 * once any save of the old film has been settled. The static state is shared by all of these
 * methods: the registered screen in activityRefs, the path and title fields, and the thumbnail
 * progress dialog.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.BgTrackList;
import com.dorlanix.vfs.utils.EditAction;
import com.dorlanix.vfs.utils.FilePickerHelper;
import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmIntent;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.utils.IndexedLabel;
import com.dorlanix.vfs.utils.IntValue;
import com.dorlanix.vfs.utils.ItemInfo;
import com.dorlanix.vfs.utils.ItemList;
import com.dorlanix.vfs.utils.MediaType;
import com.dorlanix.vfs.utils.PlaybackControl;
import com.dorlanix.vfs.utils.ProgressHelper;
import com.dorlanix.vfs.utils.Refresher;
import com.dorlanix.vfs.utils.TextHolder;
import com.dorlanix.vfs.utils.ValueHolder;
import com.dorlanix.vfs.utils.ViewUtils;
import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;
import java.util.List;

public final class FilmMenuHelper {

    /**
     * Three slots, but setActivityAt clears every slot except the one it fills, so at most one is
     * non-null. currentActivity casts that entry to Activity, so a registered Refresher has to be
     * an Activity too.
     */
    private static Refresher[] activityRefs = new Refresher[3];

    /**
     * Filled only by loadMenuTitles. menuTitle and the view-switch dialog in handleMainMenuItem
     * index into it, so loadMenuTitles must run before either of them.
     */
    private static String[] menuTitles = null;

    /**
     * Fifteen icons, the same count as the ids 0 to 14 that hideMenuItemsExcept walks and
     * handleMainMenuItem dispatches.
     */
    public static final int[] menuIcons = {
            R.drawable.icon_file_new, R.drawable.icon_file_open, R.drawable.icon_file_save, android.R.drawable.ic_media_play,
            R.drawable.ic_menu_database, R.drawable.ic_menu_gallery, R.drawable.ic_menu_largetiles, R.drawable.ic_menu_tags,
            R.drawable.ic_menu_set_as, R.drawable.ic_menu_scan_video, R.drawable.ic_menu_slideshow, R.drawable.ic_menu_music,
            R.drawable.ic_menu_preferences, R.drawable.ic_menu_search, R.drawable.ic_menu_info_details
    };

    /**
     * An empty value stands for a film with no file yet; setCurrentFilm then titles it "New Film
     * n". Written by setCurrentFilm, restoreState and restoreFromBundle.
     */
    public static String filmPath = "";

    private static String filmName = "";

    /**
     * Holds the full path, or "New Film n" for an unsaved film. It is passed to the player, clip
     * editor, export and properties screens, and handleMainMenuItem matches menu titles against
     * its end.
     */
    public static String mainTitle = "";

    /**
     * The short name shown as the activity title; updateTitle appends "*" while the film is
     * modified.
     */
    private static String windowTitle = "";

    /**
     * A film read from disk by openFilmFile that is not yet current. loadFilmRecord wraps it into
     * the new FilmManager.instance.
     */
    private static FilmManager loadedFilm = null;

    static Dialog currentDialog = null;

    /**
     * Created once by initThumbnails and dismissed and nulled by releaseThumbnails. While it is
     * null, isThumbnailScanCancelled reports true and setThumbnailStatus does nothing.
     */
    private static ProgressHelper thumbnailProgress = null;
    /**
     * Both flags are set false while their dialog's fields receive start values and true once
     * setup is done. This matters because setText and setProgress already fire the listeners
     * attached before them.
     */
    static boolean zoomDialogOpen;
    static boolean volumeDialogOpen;
    private static boolean pendingFlag = false;

    /**
     * Binds one preset button to a listener that writes volumePct into the field, seek bar and
     * checkbox. If the layout has no such button, the listener is skipped and null is returned.
     */
    private static Button bindVolumeButton(ViewGroup parent, int resId, int volumePct, EditText editText, SeekBar seekBar, CheckBox checkBox) {
        Button btn = (Button) parent.findViewById(resId);
        if (btn != null) {
            btn.setOnClickListener(new ButtonVolumeListener(volumePct, editText, seekBar, checkBox));
        }
        return btn;
    }

    /**
     * Drops entries that cannot apply to this clip. Index 5 goes for the first clip and 6 for the
     * last; handleClipMenuAction uses 5 and 6 to swap with the previous and next clip. Entries 2 and 3
     * need external media, and 7 needs at least three clips. For example, with 3 clips and clipIdx
     * 2, entry 6 is dropped.
     */
    public static ItemList filterMenuItems(Context ctx, ItemList allItems, int clipIdx, boolean externalMedia) {
        // Indexes refer to positions in allItems, so the filtered list keeps the original order
        // but may be shorter; for example, with one clip entries 5, 6 and 7 are all dropped.
        ItemList filtered = new ItemList();
        for (int i = 0; i < allItems.items.size(); i++) {
            if (i == 5 && clipIdx == 0) continue;
            if (i == 6 && clipIdx + 1 == FilmManager.instance.getClipCount()) continue;
            if (i == 2 && !externalMedia) continue;
            if (i == 3 && !externalMedia) continue;
            if (i == 7 && FilmManager.instance.getClipCount() < 3) continue;
            filtered.items.add(allItems.items.get(i));
        }
        // The undo entry uses id 99, which handleClipMenuAction treats as undo. It is added only when
        // there is something to undo.
        if (!FilmManager.undoStack.isEmpty()) {
            filtered.items.add(new IndexedLabel(99, FilmManager.undoStack.getTopLabel(ctx)));
        }
        return filtered;
    }

    /**
     * Throws a NullPointerException if loadMenuTitles has not run yet.
     */
    public static String menuTitle(int index) {
        return menuTitles[index];
    }

    /**
     * Uses the registered screen as both the Activity and the PlaybackControl. saveWithoutPrompt
     * forces auto-save, so no prompt or save-as screen appears.
     */
    public static void saveFilmIfModified() {
        if (FilmManager.instance.isModified()) {
            saveWithoutPrompt(currentActivity(), (PlaybackControl) currentActivity());
        }
    }

    /**
     * A modified film must be saved first. Otherwise the save-new screen opens with request code
     * 35, whose result handleActivityResult uses to rename the film file or save it at the chosen
     * path.
     */
    public static void startFilmSave(Activity act) {
        if (FilmManager.instance.isModified()) {
            Toast.makeText(act, act.getString(R.string.save_film_first), Toast.LENGTH_SHORT).show();
        } else {
            AFilmSaveNew.launchForResult(act, false, 35, mainTitle);
        }
    }

    public static void showClipMenu(final Activity act, final int clipIdx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        // The placeholder gets the 1-based clip number, so clipIdx 0 shows "1".
        builder.setTitle(act.getString(R.string.clip_n_menu).replace("__NCLIPS__", Integer.toString(clipIdx + 1)));
        currentDialog = new Dialog(act);
        ListView lv = new ListView(act);
        MenuListAdapter listAdapter = new MenuListAdapter(act, clipIdx);
        lv.setAdapter(listAdapter);
        // The listener gets the same adapter and clip index, so a click maps the row back to the
        // filtered entry id.
        lv.setOnItemClickListener(new ClipMenuItemListener(act, listAdapter, clipIdx));
        builder.setView(lv);
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * One matching activity is started directly, and several get a chooser. With none, only an
     * info dialog is shown and no result will arrive for requestCode.
     */
    public static void startChooserOrActivity(Activity act, Intent intent, int requestCode) {
        PackageManager pkgManager = act.getPackageManager();
        List activities = pkgManager.queryIntentActivities(intent, 0);
        int count = activities.size();
        if (count == 1) {
            act.startActivityForResult(intent, requestCode);
        } else if (count > 1) {
            act.startActivityForResult(Intent.createChooser(intent, act.getString(R.string.app_select)), requestCode);
        } else {
            ViewUtils.showInfoDialog(act, act.getString(R.string.feature_unavailable), act.getString(R.string.app_not_installed), "");
        }
    }

    /**
     * A null bundle leaves every field as it is. Missing keys become empty strings before
     * setCurrentFilm runs.
     */
    public static void restoreState(Activity act, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            filmPath = savedInstanceState.getString("film_path");
            if (filmPath == null) {
                filmPath = "";
            }
            filmName = savedInstanceState.getString("film_name");
            if (filmName == null) {
                filmName = "";
            }
            mainTitle = savedInstanceState.getString("main_title");
            if (mainTitle == null) {
                mainTitle = "";
            }
            // setCurrentFilm recomputes mainTitle and windowTitle from the path, so the restored
            // main_title is replaced. An empty path draws a fresh number from nextFilmNumber.
            setCurrentFilm(act, filmPath);
        }
    }

    /**
     * Adds the first five entries of the menu_film array as ids 0 to 4, the ids
     * handleClipOptionsItem dispatches. The header shows the 1-based clip number and the icon for
     * that clip's media type.
     */
    public static void buildClipContextMenu(Activity act, ContextMenu menu, int clipIdx) {
        menu.setHeaderTitle(String.format(act.getString(R.string.clip_n_options), Integer.valueOf(clipIdx + 1)));
        String[] menuItems = act.getResources().getStringArray(R.array.menu_film);
        for (int i = 0; i < 5; i++) {
            menu.add(0, i, i, menuItems[i]);
        }
        menu.setHeaderIcon(iconForClip(clipIdx));
    }

    /**
     * A thumbnail is fetched only for paths in the scannedUris map. A path not in the map, or a null
     * thumbnail, falls back to the media-type icon.
     */
    public static void loadThumbnail(Activity act, ImageView imageView, String filePath) {
        if (FilmManager.scannedUris.containsKey(filePath)) {
            Bitmap thumb = FileUtils.getThumbnail(act, filePath, (String) FilmManager.scannedUris.get(filePath));
            if (thumb != null) {
                imageView.setImageBitmap(thumb);
            } else {
                setMediaIcon(imageView, filePath);
            }
        } else {
            setMediaIcon(imageView, filePath);
        }
    }

    public static void onEditorDestroy(Activity act, PlaybackControl player) {
        cleanupTempFiles();
        if (FilmManager.instance.isModified()) {
            saveAndContinue(act, player);
        }
    }

    // Handles the button chosen in the "save modified film" prompt.
    static void handleSavePrompt(Activity act, PlaybackControl player, int which) {
        if (which == -1) {
            String path = filmPath;
            String head1 = ActionResources.getProvider().getAppTitle(act);
            String head2 = act.getString(R.string.dlg_about_copyright);
            String head3 = ActionResources.getProvider().getHomeUrl(act);
            if (FilmManager.instance.saveFilmOrToast(path, FileUtils.buildHtmlHeader(head1, head2, head3))) {
                setCurrentFilm(act, path);
            }
        }
        // Pending action 1 (new film) resets the film for every button value except 0, whether or
        // not a save happened. Pending action 2 always finishes the deferred open.
        if (player.getPendingAction() == 1 && which != 0) {
            resetFilm(act, player);
        }
        if (player.getPendingAction() == 2) {
            loadFilmRecord(act, player, ActionResources.getProvider().getPendingOpen());
        }
        // Clears the pending action and the pending open so that a later save does not repeat
        // them.
        player.setPendingAction(0);
        ActionResources.getProvider().setPendingOpen("", "", -1);
        updateTitle(act);
    }

    /**
     * Most branches end by setting the mute state that fits the screen being returned to.
     */
    public static void handleActivityResult(Activity act, PlaybackControl player, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // These request codes return a file URI; a result without a URI gives an empty path.
            case 1:
            case 2:
            case 33:
            case 70:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String filePath = uri != null ? uri.getPath() : "";
                    switch (requestCode) {
                        case 1:
                            // Only renames the current film to the chosen path; no file is read.
                            setCurrentFilm(act, filePath);
                            break;
                        case 2:
                            // Creates the file if it is missing. If creation fails, a dated
                            // "NewFilm" path under the root directory is used instead, and
                            // saveAndContinue then writes the current film there.
                            if (FileUtils.exists(filePath) || FileUtils.createFile(filePath)) {
                                setCurrentFilm(act, filePath);
                            } else {
                                String newPath = FilmManager.createDatedPath(FilmManager.getRootDirectory(), "NewFilm");
                                setCurrentFilm(act, newPath);
                            }
                            saveAndContinue(act, player);
                            break;
                        case 33:
                            Bundle extras = data.getExtras();
                            if (extras == null) {
                                // Without extras the file is opened with "post_act_zero", which
                                // handlePostAction matches to no action, and clip -1. The early
                                // return keeps the player muted.
                                openFilmFile(act, player, filePath, "post_act_zero", -1);
                                player.setMuted(true);
                                return;
                            } else {
                                handleClipPostAction(act, player, filePath, extras);
                                return;
                            }
                        case 70:
                            // The same handling as case 33 with extras, but it then falls through
                            // to unmute the player.
                            handleClipPostAction(act, player, filePath, data.getExtras());
                            break;
                    }
                    player.setMuted(false);
                    return;
                }
                player.setMuted(false);
                return;
            case 31:
                // A result of 1 shows the unlicensed dialog; an empty clip list shows a toast;
                // results 2 and 3 pass the shared player URI back to the caller and close this
                // screen.
                if (resultCode == 1) {
                    new AlertDialog.Builder(act).setTitle(R.string.unlicensed_dialog_title).setMessage(R.string.unlicensed_dialog_body).setPositiveButton(R.string.button_market, new UnlicensedMarketListener(act, player)).setNegativeButton(R.string.button_quit, new UnlicensedQuitListener(act, player)).create().show();
                }
                if (com.dorlanix.vfs.utils.FilmManager.instance.getClipCount() == 0) {
                    Toast.makeText(act, "Film is corrupted. Please, switch 'Animated GIFs support' off.", 0).show();
                }
                if (resultCode == 2 || resultCode == 3) {
                    if (AMediaPlayer.getSharedState().uri != null) {
                        act.setResult(resultCode, com.dorlanix.vfs.utils.FilmIntent.buildResultIntent(AMediaPlayer.getSharedState().uri));
                        // Clears the shared pending film once its URI has been handed back.
                        AMediaPlayer.setPendingFilm(null, false, -1);
                    } else {
                        act.setResult(-1);
                    }
                    act.finish();
                    return;
                }
                return;
            case 32:
                updateTitle(act);
                // Any result other than RESULT_OK pops the top undo entry, so the entry stays only
                // when the screen reports success.
                if (resultCode != Activity.RESULT_OK) {
                    FilmManager.undoStack.pop();
                }
                player.setMuted(true);
                return;
            // Result of the save-as screen launched by saveAndContinue with code 34. RESULT_OK
            // writes the film to the returned path and finishes the pending action. Result 1 skips
            // saving but still finishes the pending action and clears the modified flag. Any other
            // result leaves the pending action and pending open untouched.
            case 34:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri2 = data.getData();
                        if (uri2 != null) {
                            openFilmPath(act, player, true, uri2.getPath());
                        }
                    }
                } else if (resultCode == 1) {
                    openFilmPath(act, player, false, "");
                    FilmManager.instance.setModified(false);
                    updateTitle(act);
                }
                player.setMuted(false);
                return;
            // Result of startFilmSave. An existing film file is renamed to the chosen path, and
            // only a successful rename changes filmPath and the recent list. A film with no file
            // yet is saved at that path instead.
            case 35:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String dest = bundle.getString("file_path");
                        if (FileUtils.exists(filmPath)) {
                            if (FileUtils.renameFile(filmPath, dest)) {
                                setCurrentFilm(act, dest);
                                AppSettings.getInstance().addRecentFile(dest);
                            }
                        } else {
                            openFilmPath(act, player, true, dest);
                        }
                    }
                }
                player.setMuted(false);
                return;
            case 36:
            case 37:
                updateTitle(act);
                player.setMuted(true);
                return;
            case 38:
                BgTrackList currentTracks = FilmManager.instance.getSoundTrack();
                // An undo entry holding the old tracks is pushed only when the edited playlist
                // differs, so an unchanged playlist adds nothing to undo.
                if (!currentTracks.equals(ABGPlayList.playlistData)) {
                    FilmManager.undoStack.push(new EditAction(currentTracks));
                    FilmManager.instance.setSoundTrack(ABGPlayList.playlistData);
                    ABGPlayList.playlistData.showTrackWarnings(act);
                }
                updateTitle(act);
                player.setMuted(true);
                return;
            case 39:
                updateTitle(act);
                player.setMuted(true);
                return;
            default:
                player.setMuted(false);
                return;
        }
    }

    /**
     * Builds the new current film from loadedFilm, as loaded by openFilmFile. The label carries
     * the file path, detail the post-action and index the clip, in the order setPendingOpen stored
     * them. A post-action is run only when detail is not empty.
     */
    private static void loadFilmRecord(Activity act, PlaybackControl player, ItemInfo item) {
        FilmManager.instance = new FilmManager(act, loadedFilm);
        FilmManager.resetAll();
        FilmManager.instance.renumberClips();
        setCurrentFilm(act, item.label);
        // player may be null here; then only the film and titles change.
        if (player != null) {
            player.onFilmOpened();
        }
        AppSettings.getInstance().addRecentFile(item.label);
        updateTitle(act);
        if (!FileUtils.isEmpty(item.detail)) {
            handlePostAction(act, item.detail, item.index);
        }
    }

    /**
     * The extras carry three values: b_current, post_action and clip_indx. For the current film
     * the action runs at once. Another file is opened first, and its action is deferred until
     * loadFilmRecord. A path that does not exist is ignored.
     */
    private static void handleClipPostAction(Activity act, PlaybackControl player, String filePath, Bundle extras) {
        boolean isCurrentFile = extras.getBoolean("b_current");
        String postAction = extras.getString("post_action");
        int clipIndex = extras.getInt("clip_indx");
        if (postAction.equals("post_act_play")) {
            Toast.makeText(act, "Play = " + postAction + " Clip = " + clipIndex, Toast.LENGTH_SHORT).show();
        }
        if (isCurrentFile) {
            handlePostAction(act, postAction, clipIndex);
        } else if (FileUtils.exists(filePath)) {
            openFilmFile(act, player, filePath, postAction, clipIndex);
            player.setMuted(true);
        }
    }

    /**
     * Saves silently when modified. When license is true, it opens the market page for this
     * package, and then removes temp files and saves the recent lists.
     */
    public static void closeFilm(Activity act, com.dorlanix.vfs.utils.PlaybackControl player, boolean license) {
        if (com.dorlanix.vfs.utils.FilmManager.instance.isModified()) {
            saveWithoutPrompt(act, player);
        }
        if (license) {
            openMarketLink(act, act.getPackageName());
        }
        cleanupTempFiles();
    }

    private static void openFilmPath(Activity act, com.dorlanix.vfs.utils.PlaybackControl player, boolean saveFirst, String filePath) {
        // With saveFirst, the current film is written to filePath. Only on success does filePath
        // become current, the registered screen get its refresh call and a pending reset run. If
        // the save fails, a pending reset is dropped, but a pending open still proceeds.
        if (saveFirst) {
            String head1 = ActionResources.getProvider().getAppTitle(act);
            String head2 = act.getString(R.string.dlg_about_copyright);
            String head3 = ActionResources.getProvider().getHomeUrl(act);
            String filmHeader = FileUtils.buildHtmlHeader(head1, head2, head3);
            if (FilmManager.instance.saveFilmOrToast(filePath, filmHeader)) {
                setCurrentFilm(act, filePath);
                // Checks all three slots, though setActivityAt leaves at most one filled.
                for (int i = 0; i < 3; i++) {
                    if (activityRefs[i] != null) {
                        activityRefs[i].refresh();
                    }
                }
                if (player.getPendingAction() == 1) {
                    resetFilm(act, player);
                }
            }
        } else if (player.getPendingAction() == 1) {
            resetFilm(act, player);
        }
        if (player.getPendingAction() == 2) {
            loadFilmRecord(act, player, ActionResources.getProvider().getPendingOpen());
        }
        player.setPendingAction(0);
        ActionResources.getProvider().setPendingOpen("", "", -1);
        updateTitle(act);
    }

    public static void showVolumeDialog(Activity act, final IntValue volume, int clipIdx) {
        // -1 means no clip volume: the checkbox is checked, the text is empty and the seek bar is
        // at 0.
        int currentVol = volume.getVolume();
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.dlg_clip_volume, null);
        volumeDialogOpen = false;
        final EditText voltext = (EditText) root.findViewById(R.id.edit_volume);
        final SeekBar volseek = (SeekBar) root.findViewById(R.id.seek_volume);
        final CheckBox useDefault = (CheckBox) root.findViewById(R.id.btn_do_not_touch);
        // Preset buttons write 0, 10, 30, 50, 80 and 100.
        bindVolumeButton(root, R.id.btn_nul_volume, 0, voltext, volseek, useDefault);
        bindVolumeButton(root, R.id.btn_10p_volume, 10, voltext, volseek, useDefault);
        bindVolumeButton(root, R.id.btn_30p_volume, 30, voltext, volseek, useDefault);
        bindVolumeButton(root, R.id.btn_50p_volume, 50, voltext, volseek, useDefault);
        bindVolumeButton(root, R.id.btn_def_volume, 80, voltext, volseek, useDefault);
        bindVolumeButton(root, R.id.btn_100_volume, 100, voltext, volseek, useDefault);
        useDefault.setChecked(currentVol == -1);
        useDefault.setOnCheckedChangeListener(new VolumeCheckListener(voltext, volseek));
        ViewUtils.setDecimalInput(voltext, 3);
        voltext.addTextChangedListener(new VolumeTextWatcher(volseek, useDefault));
        volseek.setMax(100);
        volseek.setMinimumHeight(32);
        volseek.setOnSeekBarChangeListener(new SeekBarSyncListener(voltext, useDefault));
        if (currentVol != -1) {
            String volStr = Integer.toString(currentVol, 10);
            voltext.setText(volStr);
            volseek.setProgress(ViewUtils.parsePercent(volStr));
        } else {
            voltext.setText("");
            volseek.setProgress(0);
        }
        volumeDialogOpen = true;
        volseek.requestFocus();
        String promptMsg = act.getString(R.string.button_set_clip_volume);
        // For a clip, the 1-based number is appended, for example "… 3" for clipIdx 2.
        if (clipIdx >= 0) {
            promptMsg = promptMsg + " " + (clipIdx + 1);
        } else {
            // For the background playlist (clipIdx below 0), the last four characters of the
            // prompt are cut and the playlist label appended. This needs a prompt of at least four
            // characters.
            promptMsg = promptMsg.substring(0, promptMsg.length() - 4) + act.getString(R.string.dlg_bg_playlist);
        }
        // OK hands the checkbox, the field and the IntValue to NumberInputDialogListener to store
        // the result; Cancel only dismisses.
        Dialog volDlg = new AlertDialog.Builder(act).setTitle(R.string.text_volume).setMessage(promptMsg).setIcon(R.drawable.ic_menu_equalizer).setView(root).setPositiveButton(R.string.button_ok, new NumberInputDialogListener(useDefault, volume, voltext)).setNegativeButton(R.string.button_cancel, new DismissDialogListener()).setCancelable(true).create();
        volDlg.setOnShowListener(new OnShowFocusListener(act, voltext));
        volDlg.show();
    }

    /**
     * Zoom -1 means automatic. When automatic is not allowed, -1 becomes 100 and the checkbox is
     * hidden. The seek bar is set by parsing the same text that the field
     * shows.
     */
    public static void showZoomDialog(Activity act, final ValueHolder zoomHolder, int clipIdx, boolean allowAuto) {
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.dlg_clip_zoom, null);
        zoomDialogOpen = false;
        Button resetBtn = (Button) root.findViewById(R.id.btn_100_zoom);
        final EditText zoomText = (EditText) root.findViewById(R.id.edit_zoom);
        final SeekBar zoomSeek = (SeekBar) root.findViewById(R.id.seek_zoom);
        final CheckBox autoCheck = (CheckBox) root.findViewById(R.id.btn_automatic);
        resetBtn.setOnClickListener(new ZoomResetListener(zoomText, zoomSeek));
        ViewUtils.setDecimalInput(zoomText, 3);
        zoomText.addTextChangedListener(new SeekBarTextWatcher(zoomSeek, autoCheck));
        zoomSeek.setMax(100);
        zoomSeek.setMinimumHeight(32);
        zoomSeek.setOnSeekBarChangeListener(new ZoomSeekListener(zoomText, autoCheck));
        // Clamping runs before the -1 check, so the auto value is turned into 100 only when auto
        // is not allowed.
        int zoom = ViewUtils.clampZoom(zoomHolder.getZoom());
        if (!allowAuto && zoom == -1) {
            zoom = 100;
        }
        String zoomStr = Integer.toString(zoom, 10);
        zoomText.setText(zoomStr);
        zoomSeek.setProgress(ViewUtils.parseZoomPercent(zoomStr));
        autoCheck.setChecked(zoom == -1);
        autoCheck.setEnabled(allowAuto);
        autoCheck.setVisibility(allowAuto ? View.VISIBLE : View.GONE);
        if (allowAuto) {
            // Without auto, no listener is attached to the hidden checkbox.
            autoCheck.setOnCheckedChangeListener(new ZoomCheckListener(zoomText, zoomSeek));
        }
        zoomDialogOpen = true;
        zoomSeek.requestFocus();
        // Shows the 1-based clip number.
        String subtitle = act.getString(R.string.button_set_clip_zoom) + " " + (clipIdx + 1);
        Dialog zoomDlg = new AlertDialog.Builder(act).setTitle(R.string.initial_zoom).setMessage(subtitle).setIcon(android.R.drawable.ic_menu_zoom).setView(root).setPositiveButton(R.string.button_ok, new ZoomOkListener(autoCheck, zoomHolder, zoomText)).setNegativeButton(R.string.button_cancel, new ZoomCancelListener()).setCancelable(true).create();
        zoomDlg.setOnShowListener(new ZoomShowListener(act, zoomText));
        zoomDlg.show();
    }

    /**
     * An empty path gives both titles "New Film n", with n from nextFilmNumber. Otherwise
     * mainTitle is the full path and windowTitle is what getFileNameOrPath returns for it.
     */
    public static void setCurrentFilm(Activity act, String path) {
        filmPath = path;
        if (FileUtils.isEmpty(path)) {
            windowTitle = mainTitle = String.format("New Film %d", ActionResources.getProvider().nextFilmNumber());
        } else {
            mainTitle = filmPath;
            windowTitle = FileUtils.getFileNameOrPath(filmPath);
        }
        updateTitle(act);
    }

    /**
     * "post_act_play" starts the player at clipIdx, and "post_act_edit" opens the clip editor. Any
     * other action, such as "post_act_zero", does nothing.
     */
    private static void handlePostAction(Activity act, String action, int clipIdx) {
        if (action.equals("post_act_play")) {
            ActionResources.getProvider().launchPlayer(act, clipIdx, 2, mainTitle, true);
        } else if (action.equals("post_act_edit")) {
            editClip(act, clipIdx);
        }
    }

    /**
     * Adds the demo clips, then copies four raw resources into folderPath and registers the folder
     * as a media folder. Only clips 0 to 2 get field 6 set, to the bare file names; the fourth
     * file is copied but no clip is set to it here. This needs at least three demo clips.
     */
    public static void createSampleFilm(Activity act, String folderPath, FilmManager session) {
        session.addDemoClips();
        FileUtils.makeDirectory(folderPath);
        String[] fileNames = {"sample_movie_3.m4v", "sample_photo_1.jpg", "sample_html_1.html", "ic_menu_dice.png"};
        int[] resIds = {R.raw.sample_movie_3, R.raw.sample_photo_1, R.raw.sample_html_1, R.raw.ic_menu_dice};
        for (int i = 0; i < 4; i++) {
            FileUtils.copyRawResource(act, resIds[i], folderPath + "/" + fileNames[i]);
        }
        session.getClip(0).setValue(6, fileNames[0]);
        session.getClip(1).setValue(6, fileNames[1]);
        session.getClip(2).setValue(6, fileNames[2]);
        com.dorlanix.vfs.utils.AppSettings.getInstance().addMediaFolder(folderPath);
    }

    public static void showFeaturePaidDialog(Activity act, String feature, String marketPkg) {
        // Only the first "__FEATURE__" placeholder is replaced. The market button passes marketPkg
        // to ConfirmActionListener.
        String dialogMsg = act.getString(R.string.feature_paid_version).replaceFirst("__FEATURE__", feature);
        new AlertDialog.Builder(act).setTitle(R.string.feature_unavailable).setMessage(dialogMsg).setPositiveButton(R.string.button_market, new ConfirmActionListener(act, marketPkg)).setNegativeButton(R.string.button_cancel, new CancelDialogListener2()).create().show();
    }

    public static void loadMenuTitles(Context ctx) {
        // Loaded on the first call only; later calls keep the first array.
        if (menuTitles == null) {
            menuTitles = ctx.getResources().getStringArray(R.array.menu_main);
        }
    }

    /**
     * Writes the same three keys that restoreState and restoreFromBundle read.
     */
    public static void saveState(Bundle outBundle) {
        outBundle.putString("film_path", filmPath);
        outBundle.putString("film_name", filmName);
        outBundle.putString("main_title", mainTitle);
    }

    /**
     * Calls addMenuItemById for every id from 0 to 14 except keepId. A keepId outside that range
     * passes all fifteen.
     */
    public static void hideMenuItemsExcept(Menu menu, int keepId) {
        for (int i = 0; i <= 14; i++) {
            if (i != keepId) {
                ActionResources.getProvider().addMenuItemById(menu, i);
            }
        }
    }

    /**
     * Picks the small media-type icon; any type other than video, audio, image or slide gets
     * mt_none.
     */
    public static void setMediaIcon(ImageView iconView, String filePath) {
        int iconRes;
        MediaType type = FileUtils.getMediaType(filePath);
        switch (type) {
            case _media_type_video:
                iconRes = R.drawable.mt_video;
                break;
            case _media_type_audio:
                iconRes = R.drawable.mt_audio;
                break;
            case _media_type_image:
                iconRes = R.drawable.mt_image;
                break;
            case _media_type_slide:
                iconRes = R.drawable.mt_slide;
                break;
            default:
                iconRes = R.drawable.mt_none;
                break;
        }
        iconView.setImageResource(iconRes);
    }

    /**
     * Fills slot with target and nulls the other slots; a slot outside 0 to 2 clears all three.
     * For example, slot 1 gives {null, target, null}.
     */
    public static void setActivityAt(Refresher target, int slot) {
        for (int i = 0; i < 3; i++) {
            activityRefs[i] = (i == slot) ? target : null;
        }
        // The view index is remembered as the last one only when the app was not started to play a
        // film.
        if (!FilmIntent.getInstance().playFilmAction) {
            AppSettings.getInstance().setLastViewIndex(slot);
        }
    }

    public static void setThumbnailStatus(String status) {
        if (thumbnailProgress != null) {
            thumbnailProgress.updateMessage(status);
        }
    }

    /**
     * Does nothing when no view is registered. The notification opens a picker only when
     * setupRadioButtons returns a nonzero choice. The fixed id 301 makes each new notification
     * replace the previous one.
     */
    public static void showNotification(String filePath, String tickerText, String title, String detail) {
        Activity act = currentActivity();
        if (act != null) {
            int chooser = FilePickerHelper.setupRadioButtons(act, null, null);
            PendingIntent pendIntent = null;
            if (chooser != 0) {
                Intent nIntent = FilePickerHelper.buildIntent(act, chooser, filePath, 1);
                pendIntent = PendingIntent.getActivity(act, 0, nIntent, 0);
            }
            // FLAG_AUTO_CANCEL removes the notification when it is tapped, and the lights default
            // and flag make it blink the LED.
            Notification notification = new Notification(R.drawable.ic_menu_set_as, tickerText, System.currentTimeMillis());
            notification.setLatestEventInfo(act.getApplicationContext(), title, detail, pendIntent);
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            ((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).notify(301, notification);
        }
    }

    /**
     * Handles ids 0 to 4 from buildClipContextMenu. Id 0 plays from this clip, 1 from clip 0, and
     * 2 from this clip with mode 1 instead of 2. Id 3 opens the film properties with request code
     * 30, and 4 opens settings. Any id returns true.
     */
    public static boolean handleClipOptionsItem(Activity act, MenuItem item, int clipIdx) {
        switch (item.getItemId()) {
            case 0:
                ActionResources.getProvider().launchPlayer(act, clipIdx, 2, mainTitle, true);
                break;
            case 1:
                ActionResources.getProvider().launchPlayer(act, 0, 2, mainTitle, true);
                break;
            case 2:
                ActionResources.getProvider().launchPlayer(act, clipIdx, 1, mainTitle, true);
                break;
            case 3:
                Intent propsIntent = new Intent(act, AFilmProps.class);
                propsIntent.setAction(Intent.ACTION_VIEW);
                Bundle propsExtras = new Bundle();
                propsExtras.putString("film_path", mainTitle);
                propsIntent.putExtras(propsExtras);
                FileUtils.startActivityForResultWithTransition(act, propsIntent, 30);
                break;
            case 4:
                ASettings.launch(act);
                break;
        }
        return true;
    }

    /**
     * Ids 0 and 1 return at once, without a title update or mute change. The editing ids update
     * the title and then set the mute state. Insert and duplicate leave the player muted, and
     * every other edit unmutes it. Unknown ids return false.
     */
    public static boolean handleClipMenuAction(Activity act, PlaybackControl player, int actionId, int clipIdx) {
        boolean doMute = true;
        switch (actionId) {
            case 0:
                ActionResources.getProvider().launchPlayer(act, clipIdx, 2, mainTitle, true);
                return true;
            case 1:
                editClip(act, clipIdx);
                return true;
            case 2:
                FilmManager.instance.insertNewClip(clipIdx);
                break;
            case 3:
                FilmManager.instance.duplicateClip(clipIdx);
                break;
            case 4:
                FilmManager.instance.removeClip(clipIdx);
                // Removing the last clip inserts a fresh one, so the film keeps at least one clip.
                if (FilmManager.instance.getClipCount() == 0) {
                    FilmManager.instance.insertNewClip(-1);
                    doMute = false;
                    break;
                }
                doMute = false;
                break;
            case 5:
                if (clipIdx > 0) {
                    FilmManager.instance.swapClips(clipIdx, clipIdx - 1);
                    doMute = false;
                    break;
                }
                doMute = false;
                break;
            case 6:
                if (clipIdx + 1 < FilmManager.instance.getClipCount()) {
                    FilmManager.instance.swapClips(clipIdx, clipIdx + 1);
                    doMute = false;
                    break;
                }
                doMute = false;
                break;
            case 7:
                FilmManager.instance.shuffleClips();
                doMute = false;
                break;
            // Id 99 is the undo entry appended by filterMenuItems; it is passed to the provider's
            // onDestroy.
            case 99:
                com.dorlanix.vfs.utils.ActionResources.getProvider().onDestroy(act);
                doMute = false;
                break;
            default:
                return false;
        }
        updateTitle(act);
        if (player != null) {
            player.setMuted(doMute);
        }
        return true;
    }

    /**
     * Returns false when the item is the view already shown.
     */
    public static boolean handleMainMenuItem(Activity act, PlaybackControl player, MenuItem item, int currentViewId) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (currentViewId == itemId) {
            return false;
        }
        switch (itemId) {
            case 0:
                // Pending action 1 makes the reset happen after a save finishes, even when the
                // save goes through a prompt or a save-as screen. An unmodified film is reset at
                // once.
                player.setPendingAction(1);
                if (FilmManager.instance.isModified()) {
                    saveAndContinue(act, player);
                } else {
                    resetFilm(act, player);
                }
                handled = true;
                break;
            case 1:
                AFilmOpen.startFilmOpen(act);
                handled = true;
                break;
            case 2:
                // Saving an unmodified film does nothing but still reports the item as handled.
                if (!FilmManager.instance.isModified()) {
                    return true;
                }
                player.setPendingAction(0);
                saveAndContinue(act, player);
                handled = true;
                break;
            case 3:
                ActionResources.getProvider().launchPlayer(act, 0, 2, mainTitle, true);
                handled = true;
                break;
            case 4:
                AFilmEditor.launch(act, player);
                handled = true;
                break;
            case 5:
                AFilmEditorGallery.launch(act, player);
                handled = true;
                break;
            case 6:
                com.dorlanix.vfs.utils.ActionResources.getProvider().onPause(act);
                handled = true;
                break;
            case 7:
                startFilmSave(act);
                handled = true;
                break;
            case 8:
                // Export, like rename in startFilmSave, requires a saved film.
                if (FilmManager.instance.isModified()) {
                    Toast.makeText(act, act.getString(R.string.save_film_first), Toast.LENGTH_SHORT).show();
                } else {
                    AFilmExport.start(act, mainTitle);
                }
                handled = true;
                break;
            case 9:
                com.dorlanix.vfs.utils.ActionResources.getProvider().onResume(act);
                handled = true;
                break;
            case 10:
                AFolderScan.launch(act, MediaType._media_type_image);
                handled = true;
                break;
            case 11:
                com.dorlanix.vfs.utils.ActionResources.getProvider().prepare(act);
                handled = true;
                break;
            case 12:
                ASettings.launch(act);
                handled = true;
                break;
            case 13:
                ASearch.launch(act, false, "");
                handled = true;
                break;
            case 14:
                buildAboutDialog(act).show();
                handled = true;
                break;
            default:
                String itemTitle = item.getTitle().toString();
                // The item is the current view when mainTitle ends with its title, ignoring an
                // optional trailing "*". For example, mainTitle "/x/film.vfs" matches the title
                // "film.vfs*".
                boolean isMainView = mainTitle.endsWith(itemTitle) || (itemTitle.endsWith("*") && mainTitle.endsWith(itemTitle.substring(0, itemTitle.length() - 1)));
                if (isMainView) {
                    final ArrayList viewList = new ArrayList();
                    // Titles 4 to 6 of menuTitles name the three views, so loadMenuTitles must
                    // have run.
                    for (int i = 4; i <= 6; i++) {
                        viewList.add(menuTitles[i]);
                    }
                    final String[] viewArray = (String[]) viewList.toArray(new String[0]);
                    // currentViewId 4, 5 or 6 gives the preselected choice 0, 1 or 2.
                    final int viewIndex = currentViewId - 4;
                    // The mute state is captured before the dialog so that
                    // SwitchViewChoiceListener can restore it.
                    final boolean wasMuted = player.isMuted();
                    AlertDialog.Builder viewDialogBuilder = new AlertDialog.Builder(act);
                    viewDialogBuilder.setTitle(R.string.dlg_switch_view);
                    viewDialogBuilder.setIcon(R.drawable.ic_menu_largetiles);
                    viewDialogBuilder.setSingleChoiceItems(viewArray, viewIndex, new SwitchViewChoiceListener(viewIndex, player, wasMuted, act));
                    viewDialogBuilder.setCancelable(true);
                    viewDialogBuilder.create().show();
                    handled = true;
                    break;
                } else {
                    return false;
                }
        }
        return handled;
    }

    /**
     * Loads the file into the separate loadedFilm first, so a failed load leaves the current film
     * untouched. FilmManager.instance is only replaced later, in loadFilmRecord. On success,
     * position 2 and the pending open are stored before saveAndContinue, because the save prompt
     * may finish later in a listener and must then know which file to open.
     */
    private static boolean openFilmFile(Activity act, PlaybackControl player, String filePath, String action, int clipIdx) {
        boolean loaded = false;
        if (!FileUtils.exists(filePath)) {
            Toast.makeText(act, "'" + filePath + "' - " + act.getString(R.string.error_file_not_found), Toast.LENGTH_SHORT).show();
        } else if (FileUtils.isRegularFile(filePath)) {
            // Opening the file that is already current only warns; the load still proceeds.
            if (FileUtils.exists(filmPath) && filmPath.equals(filePath)) {
                Toast.makeText(act, "'" + filePath + "' - " + act.getString(R.string.error_file_already_open), Toast.LENGTH_SHORT).show();
            }
            TextHolder errMsg = new TextHolder();
            loadedFilm = new FilmManager(act);
            loaded = loadedFilm.loadFilm(filePath, errMsg);
            if (loaded) {
                // A film with no clips gets one new clip, so a loaded film never has zero clips.
                if (loadedFilm.getClipCount() == 0) {
                    loadedFilm.insertNewClip(-1);
                }
                player.setPendingAction(2);
                ActionResources.getProvider().setPendingOpen(filePath, action, clipIdx);
                if (FilmManager.instance.isModified()) {
                    saveAndContinue(act, player);
                } else {
                    loadFilmRecord(act, player, ActionResources.getProvider().getPendingOpen());
                }
            } else {
                Toast.makeText(act, act.getString(R.string.error_film_cannot_load) + errMsg.text, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(act, "'" + filePath + "' - " + act.getString(R.string.error_file_invalid_name), Toast.LENGTH_SHORT).show();
        }
        return loaded;
    }

    /**
     * Field 6 of a clip holds its file path, as set in createSampleFilm.
     */
    public static int iconForClip(int clipIdx) {
        return iconForFile(FilmManager.instance.getClip(clipIdx).getValue(6));
    }

    /**
     * Types other than video, audio, image and slide get the folder icon for a directory and the
     * empty icon otherwise.
     */
    public static int iconForFile(String filePath) {
        MediaType mediaType = FileUtils.getMediaType(filePath);
        int icon;
        switch (mediaType) {
            case _media_type_video:
                icon = R.drawable.ic_clip_video;
                break;
            case _media_type_audio:
                icon = R.drawable.ic_clip_audio;
                break;
            case _media_type_image:
                icon = R.drawable.ic_clip_image;
                break;
            case _media_type_slide:
                icon = R.drawable.ic_clip_html;
                break;
            default:
                icon = FileUtils.isDirectory(filePath).booleanValue() ? R.drawable.icon_file_open : R.drawable.icon_empty;
                break;
        }
        return icon;
    }

    /**
     * Nulling the field makes the next initThumbnails create a new dialog and makes
     * isThumbnailScanCancelled report true.
     */
    public static void releaseThumbnails() {
        if (thumbnailProgress != null) {
            thumbnailProgress.dismiss();
            thumbnailProgress = null;
        }
    }

    /**
     * For example, windowTitle "film.vfs" shows as "film.vfs*" while the film has unsaved changes.
     */
    public static void updateTitle(Activity act) {
        if (FilmManager.instance.isModified()) {
            act.setTitle(windowTitle + "*");
        } else {
            act.setTitle(windowTitle);
        }
    }

    private static void editClip(Activity act, int clipIdx) {
        AClipEdit.startEditor(act, clipIdx, mainTitle);
    }

    /**
     * Does nothing for an unmodified film; the branches below pick the path to write or stop to
     * wait for the user.
     */
    public static void saveAndContinue(final Activity act, final PlaybackControl player) {
        if (FilmManager.instance.isModified()) {
            String path = filmPath;
            if (FileUtils.exists(path)) {
                if (!AppSettings.getInstance().isAutoSaveModified()) {
                    // The prompt cannot be cancelled by tapping outside it, and each of its
                    // listeners carries act and player so that the save can finish later.
                    new AlertDialog.Builder(act).setTitle(R.string.dlg_save_mod_title).setMessage(R.string.dlg_save_mod_prompt).setIcon(R.drawable.icon_file_save).setPositiveButton(R.string.button_yes, new SaveYesListener(act, player)).setNeutralButton(R.string.button_no, new SaveNoListener(act, player)).setNegativeButton(R.string.button_cancel, new SaveCancelListener(act, player)).setCancelable(false).create().show();
                    return;
                }
            } else if (!FilmManager.instance.isBlank(act)) {
                if (!AppSettings.getInstance().isAutoSaveNew()) {
                    // When there is no file yet, pending action 3 gives up instead of asking for a
                    // name and clears the pending action.
                    if (player.getPendingAction() == 3) {
                        player.setPendingAction(0);
                        return;
                    } else {
                        AFilmSaveNew.launchForResult(act, true, 34, mainTitle);
                        return;
                    }
                }
                // With auto-save for new films on, a new film gets a dated "NewFilm" path under
                // the root directory.
                path = FilmManager.createDatedPath(FilmManager.getRootDirectory(), "NewFilm");
            }
            // Runs when auto-save applies, or when the film is blank and has no file. In the blank
            // case both branches are skipped, and the current filmPath is still passed on.
            openFilmPath(act, player, true, path);
        }
    }

    static void openMarketLink(Activity act, String pkg) {
        // A null pkg opens the market home page; otherwise the details page for pkg.
        String url = pkg == null ? "market://market.android.com" : "market://details?id=" + pkg;
        com.dorlanix.vfs.utils.FileUtils.startActivityWithTransition(act, new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * Unlike restoreState, keys are read without empty-string defaults, and windowTitle is not
     * recomputed.
     */
    public static void restoreFromBundle(Bundle saved) {
        filmPath = saved.getString("film_path");
        filmName = saved.getString("film_name");
        mainTitle = saved.getString("main_title");
    }

    public static void initThumbnails(Activity act) {
        // An existing dialog is reused, and each call shows it again.
        if (thumbnailProgress == null) {
            thumbnailProgress = new ProgressHelper(act, act.getString(R.string.msg_getting_thumbnails));
        }
        thumbnailProgress.show();
    }

    static void resetFilm(Activity act, PlaybackControl player) {
        // Starts an empty film, and setCurrentFilm("") gives it a "New Film n" title before the
        // player is told.
        FilmManager.instance.createNewFilm();
        setCurrentFilm(act, "");
        updateTitle(act);
        if (player != null) {
            player.onNewFilm();
        }
    }

    /**
     * Having no progress dialog counts as cancelled.
     */
    public static boolean isThumbnailScanCancelled() {
        return thumbnailProgress != null ? thumbnailProgress.isCancelled() : true;
    }

    /**
     * Returns the first registered screen as an Activity, or null when none is registered.
     */
    public static Activity currentActivity() {
        for (int i = 0; i < 3; i++) {
            if (activityRefs[i] != null) {
                return (Activity) activityRefs[i];
            }
        }
        return null;
    }

    private static Dialog buildAboutDialog(Activity act) {
        String title = act.getString(R.string.about);
        String version = "";
        try {
            PackageManager pm = act.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(act.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException exc) {
            exc.printStackTrace();
            return null;
        }
        String pkg = act.getPackageName();
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dlg_about, null);
        TextView tv_prog = (TextView) root.findViewById(R.id.text_prog);
        // Unit 3 is TypedValue.COMPLEX_UNIT_PT, so each line of the about text is 8 points.
        tv_prog.setTextSize(3, 8.0F);
        TextView tv_copy = (TextView) root.findViewById(R.id.text_copyright);
        tv_copy.setTextSize(3, 8.0F);
        TextView tv_nuvola = (TextView) root.findViewById(R.id.text_nuvola);
        tv_nuvola.setTextSize(3, 8.0F);
        TextView tv_device = (TextView) root.findViewById(R.id.text_device);
        tv_device.setTextSize(3, 8.0F);
        TextView tv_market = (TextView) root.findViewById(R.id.text_market);
        tv_market.setTextSize(3, 8.0F);
        // Below Honeycomb, orientation 1 (LinearLayout.VERTICAL) stacks the row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            LinearLayout ll_h = (LinearLayout) root.findViewById(R.id.LL_about_H);
            if (ll_h != null) {
                ll_h.setOrientation(1);
            }
        }
        tv_market.setPadding(0, 8, 0, 0);
        // The same market URL rule as openMarketLink.
        String marketUrl = (pkg != null ? "market://details?id=" + pkg : "market://market.android.com");
        tv_market.setText(Html.fromHtml("<p><a href=\"" + marketUrl + "\">Android Market<a></p>"));
        tv_market.setMovementMethod(LinkMovementMethod.getInstance());
        tv_nuvola.setText("   ");
        // Device details are shown only when the provider's dialog allows them; otherwise the view
        // gets height 0.
        if (com.dorlanix.vfs.utils.ActionResources.getProvider().getDialog().deviceInfoAllowed) {
            tv_device.setText(com.dorlanix.vfs.utils.FileUtils.getDeviceInfo());
        } else {
            tv_device.setHeight(0);
        }
        String appLabel = act.getResources().getString(R.string.app_name);
        tv_prog.setText(appLabel + " v. " + version);
        String copyright = act.getResources().getString(R.string.app_copyright);
        tv_copy.setText(Html.fromHtml(copyright));
        tv_copy.setMovementMethod(LinkMovementMethod.getInstance());
        return new AlertDialog.Builder(act).setTitle(title).setIcon(R.drawable.ic_menu_info_details).setPositiveButton(android.R.string.ok, new NoOpDialogListener()).setView(root).create();
    }

    /**
     * Forces both auto-save settings on for one saveAndContinue call, so neither the prompt nor
     * the save-as screen appears and pending action 3 is not checked. The user's settings are then
     * put back.
     */
    private static void saveWithoutPrompt(Activity act, PlaybackControl player) {
        if (FilmManager.instance.isModified()) {
            AppSettings settings = AppSettings.getInstance();
            boolean saveModified = settings.isAutoSaveModified();
            boolean saveNew = settings.isAutoSaveNew();
            settings.setAutoSaveModified(true);
            settings.setAutoSaveNew(true);
            saveAndContinue(act, player);
            settings.setAutoSaveModified(saveModified);
            settings.setAutoSaveNew(saveNew);
        }
    }

    /**
     * Deletes the error file and the copied stop icon from the root directory if they exist. It
     * then saves the recent lists, so each call persists them.
     */
    private static void cleanupTempFiles() {
        String errFile = FilmManager.getErrorFilePath();
        if (FileUtils.exists(errFile)) {
            FileUtils.deleteFile(errFile);
        }
        String tmpIcon = FilmManager.getRootDirectory() + "/ic_menu_stop.png";
        if (FileUtils.exists(tmpIcon)) {
            FileUtils.deleteFile(tmpIcon);
        }
        AppSettings.getInstance().saveRecentLists();
    }
}
