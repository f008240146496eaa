/*
 * Builds the voice-pack entries, each a name with a picture and a sound under App.BASE_URL/media.
 * It is Serializable, so an entry can be put whole into an Intent extra.
 */
package bian.sheng.san.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import bian.sheng.san.App;

/**
 * A voice pack: name, picture and sound URL. The two built-in lists fill the 语音包 screen.
 */
public class DataModel implements Serializable {
    public String title;
    public String img;
    public String url;

    public DataModel(String title, String img, String url) {
        this.title = title;
        this.img = img;
        this.url = url;
    }

    public static List<DataModel> getHotData() {
        return list(1, "萌妹语音包", "大叔语音包", "御姐语音包");
    }

    public static List<DataModel> getAllData() {
        return list(4, "游戏开黑包", "搞笑语音包", "情侣语音包");
    }

    /**
     * Numbers the packs from first on: getAllData passes 4, which yields pack4, pack5 and pack6,
     * each with a .png picture and a .wav sound of the same name.
     */
    private static List<DataModel> list(int first, String... names) {
        List<DataModel> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String media = App.BASE_URL + "media/pack" + (first + i);
            list.add(new DataModel(names[i], media + ".png", media + ".wav"));
        }
        return list;
    }
}
