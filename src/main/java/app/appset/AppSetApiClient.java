package app.appset;

import android.content.Context;

import com.google.android.gms.common.api.Status;

import l4.h_2;

public final class AppSetApiClient extends r3.e_2<r3.a_2.d_2.c_2> implements n3.b_2{

    private static final r3.a_2.g_2<AppSetClient> clientKey = new r3.a_2.g_2<>();
    private static final r3.a_2.a_3<AppSetClient, r3.a_2.d_2.c_2> builder = new AppSetClientBuilder();
    private static final r3.a_2<r3.a_2.d_2.c_2> api = new r3.a_2<>("AppSet.API", builder, clientKey);

    private final Context context;
    private final q3.f_2 availability;


    @Override
    public final h_2<n3.c_2> a() {
        // If the availability check does not return 0, the call fails at once with status 17 and
        // no request is sent. AppSetIdFetcher treats 17 as a case for the fallback.
        return this.availability.h(this.context, 212800000) == 0? e(com.google.android.gms.common.api.internal.c_2.a().d(n3.h_2.a).b(new ApiCallAdapter(this)).c(false).e(27601).a()): l4.k_2.b(new r3.b_2(new Status(17)));
    }

    AppSetApiClient(Context context, q3.f_2 availability) {
        super(context, api, r3.a_2.d_2.a, r3.e_2.a_2.c);
        this.context = context;
        this.availability = availability;
    }
}
