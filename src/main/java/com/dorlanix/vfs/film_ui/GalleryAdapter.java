/*
 * Adapter that gives the film editor gallery one cell per clip held by FilmManager.instance. Cell
 * sizes, text size and padding are chosen once in the constructor from the platform level, and
 * each getView call applies them to a recycled or newly inflated gallery_item view. The image is a
 * thumbnail when the clip's resolved path is a key in FilmManager.scannedUris, otherwise the media
 * icon, and the caption shows the clip label with a 1-based number.
 */
package com.dorlanix.vfs.film_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

public final class GalleryAdapter extends BaseAdapter {
    public GalleryAdapter(AFilmEditorGallery h, Context ct) {
        super();
        gallery = h;
        context = ct;
        label = ct.getString(R.string.clip);
        // Honeycomb and later get 488-wide cells with 488-high images and 40-high labels; older
        // platforms get 192 by 216 with 24-high labels.
        itemWidth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 488 : 192;
        imageHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 488 : 216;
        labelHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 40 : 24;
        // This single LayoutParams instance is set on every image view, so all cells share one
        // width and image height.
        layoutParams = new LinearLayout.LayoutParams(itemWidth, imageHeight);
        textSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 18 : 12;
        padding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 20 : 16;
    }

    private AFilmEditorGallery gallery;

    private Context context;

    private final String label;

    private final int itemWidth;

    private final int imageHeight;

    private final int labelHeight;

    private final LinearLayout.LayoutParams layoutParams;

    private final int textSize;

    private final int padding;

    @Override
    public final int getCount() {
        // The count is read from FilmManager on every call rather than cached in the adapter.
        return FilmManager.instance.getClipCount();
    }

    @Override
    public final Object getItem(int position) {
        // Items carry no data of their own; the position serves as both item and id.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A null convertView means nothing to recycle, so a fresh gallery_item is inflated; a
        // reused view has its image, padding and text overwritten below.
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.gallery_item, null);
        }

        ImageView imageView = (ImageView) vi.findViewById(R.id.idGalleryImage);
        if (imageView != null) {
            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            String fpath = FilmManager.instance.resolveClipPath(position);
            // Only titles found in scannedUris get a thumbnail attempt. Otherwise, or when no bitmap
            // comes back, the media icon is shown.
            if (FilmManager.scannedUris.containsKey(fpath)) {
                String clipFile = (String) FilmManager.scannedUris.get(fpath);
                Bitmap thumb = FileUtils.getThumbnail(context, fpath, clipFile);
                if (thumb != null) {
                    imageView.setImageBitmap(thumb);
                } else {
                    FilmMenuHelper.setMediaIcon(imageView, fpath);
                }
            } else {
                FilmMenuHelper.setMediaIcon(imageView, fpath);
            }
            imageView.setPadding(padding, padding, padding, padding);
        }
        TextView textView = (TextView) vi.findViewById(R.id.idTextGalleryItem);
        if (textView != null) {
            textView.setTextSize(textSize);
            textView.setHeight(labelHeight);
            textView.setWidth(itemWidth);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_empty16, 0, 0, 0);

            StringBuilder sb = new StringBuilder();
            // Captions are 1-based: position 0 shows the clip label, a space and 1.
            sb.append(label).append(" ").append(position + 1);
            String text = sb.toString();
            textView.setText(text);
        }
        return vi;
    }

}
