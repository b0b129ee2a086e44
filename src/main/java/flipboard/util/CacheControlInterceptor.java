package flipboard.util;

import java.io.IOException;

// Marks every response as publicly cacheable for a long period.
public class CacheControlInterceptor implements g.E {
    @Override
    public g.S a(g.E.a_2 chain) throws IOException {
        g.S response = chain.a(chain.A().f().a());

        g.S.a_2 builder = response.u();
        builder.a("Cache-Control", "public,max-age=30758400");
        return builder.a();
    }
}
