/*
 * Implements an int-element stream stage on top of h1. Intermediate operations such as
 * asLongStream, boxed, limit and skip each return a new stage built from this one plus a flag
 * combination. Terminal operations such as sum, allMatch-style checks or toArray each build an
 * operation object and hand it to w0. Traversal in z0 requires the source to be an S and the sink
 * to be, or be wrapped as, a j$.util.function.C, and it pulls elements one at a time. The
 * reductions build on each other: sum goes through L, min and max through c0, and average and
 * summaryStatistics through l0.
 */
package j$.util.stream;

import j$.util.H;
import j$.util.S;
import j$.util.Spliterator;
import j$.util.function.A;
import j$.util.function.BiConsumer;
import j$.util.function.E;
import j$.util.function.F;
import j$.util.function.ToIntFunction;
import j$.util.z;

abstract class z2 extends h1 implements A2 {
    /**
     * Calls super for its side effect and returns this, so a chained call keeps the A2 type;
     * sequential below works the same way.
     */
    @Override
    public A2 parallel() {
        super.parallel();
        return this;
    }

    @Override
    public A2 sequential() {
        super.sequential();
        return this;
    }

    z2(Spliterator source, int sourceFlags, boolean parallel) {
        super(source, sourceFlags, parallel);
    }

    z2(h1 upstream, int opFlags) {
        super(upstream, opFlags);
    }

    @Override
    final v6 A0() {
        return v6.INT_VALUE;
    }

    /**
     * Returns the sink itself when it already implements j$.util.function.C. Otherwise, unless the
     * h7.a branch throws first, it passes the sink to z.c and wraps it in a new a1, so each call
     * with a non-C sink allocates a fresh wrapper.
     */
    private static j$.util.function.C P0(G5 sink) {
        if (sink instanceof j$.util.function.C) {
            return (j$.util.function.C) sink;
        }
        if (h7.a) {
            h7.b(h1.class, "using IntStream.adapt(Sink<Integer> s)");
            throw null;
        }
        z.c(sink);
        return new a1(sink);
    }

    @Override
    final t3 y0(q4 helper, Spliterator spliterator, boolean flattenTree, j$.util.function.D generator) {
        return p4.h(helper, spliterator, flattenTree);
    }

    @Override
    final Spliterator M0(q4 helper, j$.util.function.W supplier, boolean isParallel) {
        return new L6(helper, supplier, isParallel);
    }

    /**
     * Only an S is accepted. Any other spliterator ends in a throw, either through the h7.a branch
     * or through the UnsupportedOperationException below.
     */
    static S O0(Spliterator spliterator) {
        if (spliterator instanceof S) {
            return (S) spliterator;
        }
        if (h7.a) {
            h7.b(h1.class, "using IntStream.adapt(Spliterator<Integer> s)");
            throw null;
        }
        throw new UnsupportedOperationException("IntStream.adapt(Spliterator<Integer> s)");
    }

    @Override
    final S F0(j$.util.function.W supplier) {
        return new F6(supplier);
    }

    @Override
    final void z0(Spliterator spliterator, G5 sink) {
        // Both arguments are narrowed before anything is read, so an unsuitable spliterator fails
        // before the first element.
        S spl = O0(spliterator);
        j$.util.function.C adaptedSink = P0(sink);
        // All the work happens in the loop condition. sink.t() is tested before each spl.f call,
        // so once it returns true no further element is requested; the loop also stops as soon as
        // spl.f returns false.
        while (!sink.t() && spl.f(adaptedSink)) {
        }
    }

    @Override
    final k3 s0(long exactSizeIfKnown, j$.util.function.D generator) {
        return p4.s(exactSizeIfKnown);
    }

    @Override
    public final H iterator() {
        return j$.util.k0.g(spliterator());
    }

    @Override
    public final S spliterator() {
        // Narrowed through O0, so both this method and iterator(), which is built from it, throw
        // when the underlying spliterator is not an S.
        return O0(super.spliterator());
    }

    @Override
    public final M1 asDoubleStream() {
        return new i2(this, this, v6.INT_VALUE, u6.u | u6.s);
    }

    @Override
    public final W2 asLongStream() {
        return new g2(this, this, v6.INT_VALUE, u6.u | u6.s);
    }

    @Override
    public final Stream boxed() {
        return G(new j$.util.function.D() {
            @Override
            public final Object apply(int i) {
                return Integer.valueOf(i);
            }
        });
    }

    @Override
    public final A2 z(j$.util.function.H mapper) {
        z.c(mapper);
        return new k2(this, this, v6.INT_VALUE, u6.u | u6.s, mapper);
    }

    @Override
    public final Stream G(j$.util.function.D mapper) {
        z.c(mapper);
        return new m2(this, this, v6.INT_VALUE, u6.u | u6.s, mapper);
    }

    @Override
    public final W2 k(j$.util.function.G mapper) {
        z.c(mapper);
        return new o2(this, this, v6.INT_VALUE, u6.u | u6.s, mapper);
    }

    @Override
    public final M1 V(F mapper) {
        z.c(mapper);
        return new q2(this, this, v6.INT_VALUE, u6.u | u6.s, mapper);
    }

    @Override
    public final A2 N(j$.util.function.D mapper) {
        // N is the only mapper here that adds u6.y to u6.u | u6.s; a0 passes u6.y on its own.
        return new s2(this, this, v6.INT_VALUE, u6.u | u6.s | u6.y, mapper);
    }

    @Override
    public A2 unordered() {
        // When B0() is false this same stage is returned and no new one is created. Otherwise a t2
        // stage carrying only u6.w is added.
        return !B0() ? this : new t2(this, this, v6.INT_VALUE, u6.w);
    }

    @Override
    public final A2 a0(E predicate) {
        z.c(predicate);
        return new v2(this, this, v6.INT_VALUE, u6.y, predicate);
    }

    @Override
    public final A2 d0(j$.util.function.C action) {
        z.c(action);
        return new f2(this, this, v6.INT_VALUE, 0, action);
    }

    @Override
    public final A2 limit(long maxSize) {
        // A negative size is rejected with its value as the message. Otherwise the slice starts at
        // 0, so limit(5) calls Q5.k(this, 0, 5).
        if (maxSize < 0) {
            throw new IllegalArgumentException(Long.toString(maxSize));
        }
        return Q5.k(this, 0L, maxSize);
    }

    @Override
    public final A2 skip(long n) {
        if (n < 0) {
            throw new IllegalArgumentException(Long.toString(n));
        }
        // skip(0) returns this stage itself. A positive n calls the same helper as limit, so
        // skip(3) calls Q5.k(this, 3, -1L).
        return n == 0 ? this : Q5.k(this, n, -1L);
    }

    @Override
    public final A2 sorted() {
        return h6.b(this);
    }

    @Override
    public final A2 distinct() {
        // Removes duplicates by boxing each value to Integer, running the object stream's
        // distinct, so equality is Integer.equals, and then unboxing with intValue.
        return ((u5) ((u5) boxed()).distinct()).o(new ToIntFunction() {
            @Override
            public final int applyAsInt(Object obj) {
                return ((Integer) obj).intValue();
            }
        });
    }

    @Override
    public void S(j$.util.function.C action) {
        // S and F differ only in the boolean passed to c2.b: false here, true in F.
        w0(c2.b(action, false));
    }

    @Override
    public void F(j$.util.function.C action) {
        w0(c2.b(action, true));
    }

    @Override
    public final int sum() {
        // Starts from identity 0 with int addition, so an empty stream gives 0 and the total wraps
        // on overflow: Integer.MAX_VALUE plus 1 yields Integer.MIN_VALUE.
        return L(0, new A() {
            @Override
            public final int applyAsInt(int i, int i2) {
                return i + i2;
            }
        });
    }

    @Override
    public final j$.util.C min() {
        // Unlike sum, min and max go through c0, which takes no identity value and returns a
        // j$.util.C rather than an int.
        return c0(new A() {
            @Override
            public final int applyAsInt(int i, int i2) {
                return Math.min(i, i2);
            }
        });
    }

    @Override
    public final j$.util.C max() {
        return c0(new A() {
            @Override
            public final int applyAsInt(int i, int i2) {
                return Math.max(i, i2);
            }
        });
    }

    @Override
    public final long count() {
        return ((V2) k(I.a)).sum();
    }

    @Override
    public final j$.util.B average() {
        // avg[0] holds the count, avg[1] the sum
        long[] avg = (long[]) l0(new j$.util.function.W() {
            @Override
            public final Object get() {
                return new long[2];
            }
        }, new j$.util.function.T() {
            @Override
            public final void accept(Object obj, int i) {
                // Each element adds one to the count, and adds its value, widened to long, to the
                // sum.
                long[] counts = (long[]) obj;
                counts[0] = counts[0] + 1;
                counts[1] = counts[1] + ((long) i);
            }
        }, M.a);
        // Because the sum is a long, int values cannot overflow it. For elements 1, 2 and 4 the
        // array ends as {3, 7} and the result is 7.0 / 3, about 2.333. An empty stream keeps the
        // count at 0 and takes j$.util.B.a(), so no division by zero happens.
        return avg[0] > 0 ? j$.util.B.d((double) avg[1] / (double) avg[0]) : j$.util.B.a();
    }

    @Override
    public final j$.util.q summaryStatistics() {
        return (j$.util.q) l0(new j$.util.function.W() {
            @Override
            public final Object get() {
                return new j$.util.q();
            }
        }, new j$.util.function.T() {
            @Override
            public final void accept(Object obj, int i) {
                ((j$.util.q) obj).accept(i);
            }
        }, L0.a);
    }

    @Override
    public final int L(int identity, A op) {
        return ((Integer) w0(V4.d(identity, op))).intValue();
    }

    @Override
    public final j$.util.C c0(A op) {
        return (j$.util.C) w0(V4.e(op));
    }

    @Override
    public final Object l0(j$.util.function.W supplier, j$.util.function.T accumulator, BiConsumer combiner) {
        // The BiConsumer combiner is wrapped in an L so it can be passed to V4.f as the operator
        // argument.
        j$.util.function.q operator = new L(combiner);
        return w0(V4.f(supplier, accumulator, operator));
    }

    @Override
    public final boolean b(E predicate) {
        // b, M and T share one shape and differ only in the c3 constant they pass: ANY, ALL or
        // NONE.
        return ((Boolean) w0(f3.f(predicate, c3.ANY))).booleanValue();
    }

    @Override
    public final boolean M(E predicate) {
        return ((Boolean) w0(f3.f(predicate, c3.ALL))).booleanValue();
    }

    @Override
    public final boolean T(E predicate) {
        return ((Boolean) w0(f3.f(predicate, c3.NONE))).booleanValue();
    }

    @Override
    public final j$.util.C findFirst() {
        // findFirst passes true to U1.b and findAny passes false; nothing else differs.
        return (j$.util.C) w0(U1.b(true));
    }

    @Override
    public final j$.util.C findAny() {
        return (j$.util.C) w0(U1.b(false));
    }

    @Override
    public final int[] toArray() {
        return (int[]) p4.p((o3) x0(new j$.util.function.D() {
            @Override
            public final Object apply(int i) {
                return new Integer[i];
            }
        })).h();
    }
}
