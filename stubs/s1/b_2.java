/*
 * Stands in for Play services' app set ID client interface: a() asks for the app set ID.
 */
package s1;

import app.appsetid.AppSetIdInfo;

public interface b_2 {
    p2.f_2<AppSetIdInfo> a();
}
