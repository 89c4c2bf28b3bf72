// Stand-in for the emoticon keyboard's EmoticonClickListener: a tap on an emoticon (o, usually an
// EmoticonEntity) or on the delete key.
package sj.keyboard.interfaces;

public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
