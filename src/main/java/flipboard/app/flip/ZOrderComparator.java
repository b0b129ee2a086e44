package flipboard.app.flip;

import java.util.Comparator;

class ZOrderComparator implements Comparator<Page> {
    final PageFlipRenderer owner;

    ZOrderComparator(PageFlipRenderer owner) {
        this.owner = owner;
    }

    private Page lastItem;

    @Override
    public int compare(Page lhs, Page rhs) {
        int reverser = 1;
        float lv;
        float rv;

        Page a;
        Page b;

        if (rhs.index < lhs.index) {
            lastItem = lhs;
            a = rhs;
            b = lhs;
            reverser = -reverser;
        } else {
            a = lhs;
            b = rhs;
        }

        lv = a.angle;
        rv = b.angle;

        // a is guaranteed to have a smaller index now

        // if a smaller page is rotating down onto/behind a larger page
        // that page should be "closer", otherwise still on top.
        // 1.5707964F is pi / 2
        if (lv != rv)
            return reverser * (lv < 1.5707964F ? -1 : 1);

        return reverser;
    }
}
