// Stand-in for the SuperNova emoji library's EmojIconActions (not served by the registries):
// a small picker popup of unicode emoji.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Makes an icon open and close a popup of emoji; a tapped emoji goes in at the edit text's cursor.
 */
public class EmojIconActions {

    /**
     * This stub offers only this fixed set of 42 emoji in one six-column grid, while the library's
     * picker pages through emoji categories.
     */
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE21",
            "\uD83D\uDE0F", "\uD83D\uDE14", "\uD83D\uDE34", "\uD83D\uDE07", "\uD83E\uDD14", "\uD83E\uDD17",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83D\uDC4B",
            "\u2764\uFE0F", "\uD83D\uDC94", "\uD83D\uDD25", "\u2B50", "\uD83C\uDF89", "\uD83C\uDF39",
            "\uD83D\uDCF7", "\u2615", "\uD83C\uDF55", "\uD83C\uDF82", "\uD83D\uDE80", "\uD83C\uDF1E"
    };

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private int keyboardIcon;
    private int smileyIcon;
    private PopupWindow popup;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    /** Makes the icon open the popup, or close it when open. */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(v -> {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            } else {
                showPopup();
            }
        });
    }

    /** The icons shown while the popup is open (keyboard) and closed (smiley). */
    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        setIcon(popup != null && popup.isShowing() ? keyboardIcon : smileyIcon);
    }

    private void showPopup() {
        GridView grid = new GridView(context);
        grid.setNumColumns(6);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, EMOJI));
        grid.setOnItemClickListener((parent, view, position, id) -> insert(EMOJI[position]));
        int height = (int) (250 * context.getResources().getDisplayMetrics().density);
        popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        popup.setOnDismissListener(() -> setIcon(smileyIcon));
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setIcon(keyboardIcon);
    }

    private void insert(String emoji) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private void setIcon(int icon) {
        if (icon != 0) {
            emojiButton.setImageResource(icon);
        }
    }
}
