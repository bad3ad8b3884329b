package app.engagement;

public final class l3_2 {

    public static final l3_2 a = new l3_2();

    private l3_2() {
    }

    // Haversine distance in meters between two points given in degrees (Earth diameter 12,742 km).
    public static final double a(double lat1, double lon1, double lat2, double lon2) {
        return 2 * 6371000 * Math.asin(Math.sqrt(Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat2)) * (Math.cos(Math.toRadians(lat1))
                * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2))));
    }
}
