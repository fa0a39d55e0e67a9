package nortenia.in.ui.main;

import androidx.lifecycle.ViewModel;

/** Holds the section index that HomeFragment was made for. */
public class PageViewModel extends ViewModel {

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
