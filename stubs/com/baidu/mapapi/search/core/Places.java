// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * What the searches ask Baidu's servers: the places file, one place a line as
 * uid,city,area,name,address,phone,tag,latitude,longitude. The system property baidu.places names
 * the file; by default stubs/com/baidu/mapapi/search/places.csv, relative to the project.
 */
public class Places {
    public static List<PoiDetailInfo> find(Predicate<PoiDetailInfo> match) {
        List<PoiDetailInfo> found = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("baidu.places",
                    "stubs/com/baidu/mapapi/search/places.csv")))) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",");
                PoiDetailInfo p = new PoiDetailInfo();
                p.uid = f[0];
                p.city = f[1];
                p.area = f[2];
                p.name = f[3];
                p.address = f[4];
                p.phoneNum = f[5];
                p.tag = f[6];
                p.location = new LatLng(Double.parseDouble(f[7]), Double.parseDouble(f[8]));
                if (match.test(p)) {
                    found.add(p);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    /** Whether the place is in the city ("北京" or "北京市"); "全国" is every city. */
    public static boolean inCity(PoiInfo place, String city) {
        return "全国".equals(city) || place.city.startsWith(city);
    }

    /** Runs the answer later on the main thread, as the SDK calls back once its server answers. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
