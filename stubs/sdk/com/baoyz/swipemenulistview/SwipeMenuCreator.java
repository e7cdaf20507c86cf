// Stand-in for the SwipeMenuListView library's SwipeMenuCreator: fills the menu shown beside each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
