// Stand-in for the PayPal device token library (obfuscated): the token callback; a() = none, a(token) = received.
package com.b.a.a;

public interface e {
    void a();

    void a(String token);
}
