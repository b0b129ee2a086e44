package flipboard.service;

import java.util.ArrayList;
import java.util.List;

/** Moves the section at list position {@code from} to position {@code to} and syncs the new order. */
class ReorderSectionsRunnable implements Runnable {
    final UserSession owner;
    final int from;
    final int to;

    ReorderSectionsRunnable(UserSession owner, int from, int to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        List<Section> order = new ArrayList<>(owner.sections);
        if (from < 0 || from >= order.size()) {
            return;
        }
        Section section = order.remove(from);
        order.add(to < 0 || to > order.size() ? order.size() : to, section);
        owner.syncSectionOrder(order, true);
    }
}
