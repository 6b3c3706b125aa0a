/*
 * Loads every file whose name contains ".png" from an internal directory into a Texture and
 * records a lookup key for it. The textures and keys are kept in two parallel lists that share
 * indexes. getTexture and setTexture search the keys in a straight scan, and disposeAll frees
 * every texture and empties both lists.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

public class TextureManager {
    private ArrayList<Texture> textures;
    private ArrayList<String> filenames;

    public TextureManager() {
        textures = new ArrayList<>();
        filenames = new ArrayList<>();
    }

    public void load(String path) {
        load(path, path);
    }

    /**
     * The key is the file name with ".png" removed, joined to prefix. For example,
     * load("images/bg", "bg") reads images/bg/sky.png under the key "bg/sky", while the
     * one-argument load would give "images/bg/sky". When path is "." the prefix is dropped. A
     * second load of the same directory adds duplicate keys, and getTexture returns the earlier
     * one.
     */
    public void load(String path, String prefix) {
        final FileHandle dirHandle = Gdx.files.internal(path);
        FileHandle[] files = dirHandle.list();
        for (FileHandle file : files) {
            String fileName = file.file().getName();
            if (fileName.contains(".png")) {
                Texture texture = new Texture(path + "/" + fileName);
                textures.add(texture);
                String current = fileName.replace(".png", "");
                if (!path.equals("."))
                    current = prefix + "/" + current;
                filenames.add(current);
            }
        }
    }

    /**
     * Returns the texture of the first matching key, or null if none matches.
     */
    public Texture getTexture(String filename) {
        int size = filenames.size();
        for (int i=0; i<size; i++) {
            if (filenames.get(i).equals(filename))
                return textures.get(i);
        }
        return null;
    }

    public void disposeAll() {
        int size = filenames.size();
        for (int i=0; i<size; i++) {
            textures.get(i).dispose();
        }
        filenames.clear();
        textures.clear();
    }

    /**
     * Every entry with this key gets a new Texture from file, and its old texture is disposed
     * first. If the key is unknown, nothing happens.
     */
    public void setTexture(String filename, String file) {
        int size = filenames.size();
        for (int i=0; i<size; i++) {
            if (filenames.get(i).equals(filename)) {
                textures.get(i).dispose();
                textures.set(i, new Texture(file));
            }
        }
    }
}
