/*
 * Declares 26 methods named a to z; a returns nothing, while each of the rest returns one
 * component, among them Braze's configuration provider and geofence manager.
 */
package app.engagement;

import com.braze.configuration.BrazeConfigurationProvider;
import com.braze.managers.BrazeGeofenceManager;

public interface d3_2 {
    void a();
    u0_2 b();
    BrazeConfigurationProvider c();
    s1 d();
    y0_2 e();
    q4_2 f();
    k2_2 g();
    c2_2 h();
    k5_2 i();
    h2_2 j();
    e7_2 k();
    j0_2 l();
    f0_2 m();
    r5_2 n();
    i1_2 o();
    r4_2 p();
    com.braze.managers.a_2 q();
    BrazeGeofenceManager r();
    y_2 s();
    o4_2 t();
    m5_2 u();
    u6_2 v();
    c5_2 w();
    m1 x();
    f1_2 y();
    g2_2 z();
}
