// Stand-in for the SponsorPay publisher SDK (obfuscated): the offer feed listener.
package com.a.a.a.a.a;

public interface a {
    void a(b response);

    void a(com.a.a.a.a.b error);
}
