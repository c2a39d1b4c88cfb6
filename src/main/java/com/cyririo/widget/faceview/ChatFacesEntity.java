package com.cyririo.widget.faceview;

/**
 * One key of the face panel: a face character, or the delete key (id is its icon, character empty).
 */
public class ChatFacesEntity {
    private final int id;
    private final String character;

    public ChatFacesEntity(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }
}
