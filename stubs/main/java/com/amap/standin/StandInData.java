/*
 * Stand-in for the AMap SDK (no registry serves it): the data behind the stand-in's map, location
 * and search classes. It reads the place list (amap/places.txt) and the defaults (amap/amap.properties)
 * from the class path; a Java System property of the same name overrides a default. It offers the
 * place nearest to a point, keyword / category / city / radius filtering and haversine distances.
 */
package com.amap.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

public final class StandInData {

    /** One entry of the place list. */
    public static final class Place {
        public final String title;
        public final String address;
        public final String road;
        public final String type;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final double latitude;
        public final double longitude;

        Place(String[] f) {
            title = f[0];
            address = f[1];
            road = f[2];
            type = f[3];
            province = f[4];
            city = f[5];
            cityCode = f[6];
            district = f[7];
            latitude = Double.parseDouble(f[8]);
            longitude = Double.parseDouble(f[9]);
        }

        /** e.g. "上海市黄浦区"; the province is left out where it is the city itself. */
        public String region() {
            return (province.equals(city) ? "" : province) + city + district;
        }

        public double distanceTo(double lat, double lng) {
            return distance(latitude, longitude, lat, lng);
        }
    }

    /** Beyond this distance from every place a point counts as outside the covered area. */
    public static final double COVERED_RADIUS = 50000;

    private static List<Place> places;
    private static Properties defaults;

    private StandInData() {
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            for (String line : readLines("/amap/places.txt")) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                list.add(new Place(line.split("\\|", -1)));
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The System property of that name, else the value in amap/amap.properties. */
    public static synchronized String setting(String key) {
        if (defaults == null) {
            Properties p = new Properties();
            InputStream in = StandInData.class.getResourceAsStream("/amap/amap.properties");
            if (in == null) {
                throw new IllegalStateException("amap/amap.properties is not on the class path");
            }
            try {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            defaults = p;
        }
        return System.getProperty(key, defaults.getProperty(key));
    }

    /** The place nearest to the point, or null when the point lies outside the covered area. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places()) {
            double d = p.distanceTo(lat, lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return bestDistance <= COVERED_RADIUS ? best : null;
    }

    /**
     * Places whose title or address contains the keyword (empty: any), whose type starts with the
     * category (empty: any), in the city (code or name, with or without "市"; empty: any) and, when
     * radius > 0, within radius metres of the centre; those in a radius come nearest first.
     */
    public static List<Place> search(String keyword, String category, String city,
                                     final double centerLat, final double centerLng, int radius) {
        List<Place> found = new ArrayList<Place>();
        for (Place p : places()) {
            if (!isEmpty(keyword) && !p.title.contains(keyword) && !p.address.contains(keyword)) {
                continue;
            }
            if (!isEmpty(category) && !matchesCategory(p.type, category)) {
                continue;
            }
            if (!isEmpty(city) && !inCity(p, city)) {
                continue;
            }
            if (radius > 0 && p.distanceTo(centerLat, centerLng) > radius) {
                continue;
            }
            found.add(p);
        }
        if (radius > 0) {
            Collections.sort(found, new Comparator<Place>() {
                @Override
                public int compare(Place a, Place b) {
                    return Double.compare(a.distanceTo(centerLat, centerLng), b.distanceTo(centerLat, centerLng));
                }
            });
        }
        return found;
    }

    /** Categories are separated by "|"; each matches a type that starts with it. */
    private static boolean matchesCategory(String type, String category) {
        for (String c : category.split("\\|")) {
            if (c.length() > 0 && type.startsWith(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCity(Place p, String city) {
        String c = city.trim();
        return c.equals(p.cityCode) || c.equals(p.city) || (c + "市").equals(p.city);
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static List<String> readLines(String resource) {
        InputStream in = StandInData.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the class path");
        }
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                lines.add(line);
            }
            r.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }
}
