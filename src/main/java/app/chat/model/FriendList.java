package app.chat.model;

import java.util.ArrayList;

/**
 * The friends shown in a list, in the order they were added.
 */
public class FriendList {

    public ArrayList<Friend> listFriend = new ArrayList<>();

    public ArrayList<Friend> getListFriend() {
        return listFriend;
    }

}
