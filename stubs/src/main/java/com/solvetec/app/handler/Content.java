package com.solvetec.app.handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's content handler: it loads shader sources and texture atlases from
 * internal files and keeps them by name.
 */
public class Content {

    private final Map<String, String[]> shaders = new HashMap<String, String[]>();
    private final Map<String, TextureAtlas> atlases = new HashMap<String, TextureAtlas>();

    public void LoadShaders(String vertexPath, String fragmentPath, String name) {
        shaders.put(name, new String[]{Gdx.files.internal(vertexPath).readString(), Gdx.files.internal(fragmentPath).readString()});
    }

    /**
     * @return {vertex, fragment}
     */
    public String[] getShaders(String name) {
        return shaders.get(name);
    }

    public void LoadAtlas(String path, String name) {
        atlases.put(name, new TextureAtlas(Gdx.files.internal(path)));
    }

    public TextureAtlas getAtlas(String name) {
        return atlases.get(name);
    }
}
