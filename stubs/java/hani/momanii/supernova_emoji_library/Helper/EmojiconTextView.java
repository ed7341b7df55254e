// Stand-in for the SuperNova emoji library's EmojiconTextView (not served by the registries):
// a plain text view, since the platform draws emoji itself.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows messages with emoji.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
