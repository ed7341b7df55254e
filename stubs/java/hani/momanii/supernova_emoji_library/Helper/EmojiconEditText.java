// Stand-in for the SuperNova emoji library's EmojiconEditText (not served by the registries):
// a plain edit text, into which EmojIconActions inserts the picked emoji.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text for messages with emoji.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
