/*
 * Builds the six star entries for the 明星 grid. Entry i, counting from 1, uses App.BASE_URL +
 * "media/star" + i, so the third one gets media/star3.png as picture and media/star3.wav as sound.
 */
package bian.sheng.san.entity;

import java.util.ArrayList;
import java.util.List;

import bian.sheng.san.App;

/**
 * A star voice of the 明星 grid: picture, name and sound URL.
 */
public class Tab2Model {
    public String img;
    public String title;
    public String url;

    public Tab2Model(String img, String title, String url) {
        this.img = img;
        this.title = title;
        this.url = url;
    }

    public static List<Tab2Model> getRenQiData() {
        String[] names = {"明星一", "明星二", "明星三", "明星四", "明星五", "明星六"};
        List<Tab2Model> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String media = App.BASE_URL + "media/star" + (i + 1);
            list.add(new Tab2Model(media + ".png", names[i], media + ".wav"));
        }
        return list;
    }
}
