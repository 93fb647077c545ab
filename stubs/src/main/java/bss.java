// Stand-in for the game's 1.8 client: what the module, its patch and this main use.
import java.io.File;
import java.util.*;

public class bss
{
    static bss i;
    boolean E;
    aqr f = new aqr();
    wx h = new wx();
    bty k = new bty();
    btm t;
    ckn g = new ckn();
    bru s = new bru();
    File v;
    String A = "1.8";

    static bss z() { return i; }
    wx ab() { return this.h; }
    boolean w() { return true; }

    public static void main(String[] args)
    {
        i = new bss();
        i.v = new File(args[0]);
        i.t = new btm();
        i.g.a();
        System.out.println("Copyright Mojang AB. Do not distribute!");
        for (int n = 1; n < args.length; n++)
        {
            i.t.press(Integer.parseInt(args[n]));
            new btx().a(1.0F);
            i.g.a(i.h, 1.0, null, n, false);
            final wl c = i.h.bA;
            final dt p = new dt(0, 0, 0);
            System.out.println("drawn=" + i.g.d + "light=" + i.f.b(p, 0) + " ao=" + i.w() + " side=" + ato.b("stone").a(null, p, null)
                + " culling=" + !i.g.e + " flying=" + c.b + " mayfly=" + c.c + " float=" + c.a() + " onground=" + new mh(i.h.C).f);
        }
    }
}

class aqr
{
    boolean e(dt p) { return p.o() < 256; }
    bff f(dt p) { return new bff(); }
    aqr v() { return this; }
    int b(dt p, int light) { return light; }
}

class bff
{
    int a(arc type, dt p) { return type == arc.a ? 15 : 0; }
    ato a(dt p, aqr w) { return ato.b("air"); }
}

class ato implements bea
{
    static cq c = new cq();
    int d = c.size();
    String ah;

    static
    {
        for (final String name : "air stone dirt diamond_ore gold_ore".split(" "))
        {
            c.put(name, new ato(name));
        }
    }

    ato(String ah) { this.ah = ah; }
    static int a(ato b) { return b.d; }
    static ato b(String name) { return c.get(name); }
    boolean a(ara w, dt p, ej side) { return false; }
    public ato c() { return this; }
}

class cq extends LinkedHashMap<String, ato> { Set<String> c() { return this.keySet(); } }

interface bea { ato c(); }
class ara { }
class ej { }
class ciu { }
class cox { }
class arc { static arc a = new arc(), b = new arc(); }
class brt { static brt b = new brt(); }
class aug { double b = 5.0; }
class btx { void a(float t) { } }
class mh { boolean f; mh(boolean onGround) { this.f = onGround; } }

class bru { brt a = brt.b; dt a() { return new dt(1, 0, 0); } }

class dt
{
    int n, o, p;
    dt(double x, double y, double z) { this.n = (int) x; this.o = (int) y; this.p = (int) z; }
    int n() { return this.n; }
    int o() { return this.o; }
    int p() { return this.p; }
}

class wx
{
    double s = 0.5, u = 0.5;
    wl bA = new wl();
    boolean C;
    aug aR() { return new aug(); }
}

class wl
{
    boolean b, c;
    float f = 0.05F;
    void a(float f) { this.f = f; }
    float a() { return this.f; }
}

class bsp
{
    String n;
    int c, p;
    bsp(String n, int c, String category) { this.n = n; this.c = c; }
    boolean f() { return this.p > 0 && this.p-- > 0; }
    int i() { return this.c; }
}

class bty { int a(String text, float x, float y, int color, boolean shadow) { System.out.println(text); return 0; } }

class btm
{
    bsp[] au = {};
    boolean aA;

    btm()
    {
        for (final bsp b : this.au)
        {
            System.out.println(b.n + ":" + b.c);
        }
    }

    void press(int key)
    {
        this.aA ^= key == 61;
        for (final bsp b : this.au)
        {
            b.p += b.c == key ? 1 : 0;
        }
    }
}

class cll { boolean a(bea s, dt p, ara w, ciu r) { return s.c() != ato.b("air"); } }

class ckn
{
    String d;
    boolean e;

    void a()
    {
        this.d = "";
        for (final ato b : ato.c.values())
        {
            this.d += new cll().a(b, new dt(b.d, 0, 0), null, null) ? b.ah + " " : "";
        }
    }

    void a(wx v, double t, cox c, int n, boolean z) { this.e = z; }
}
