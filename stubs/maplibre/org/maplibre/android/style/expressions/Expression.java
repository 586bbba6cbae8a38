// Stand-in for MapLibre's Android SDK (no native renderer here): style expressions as an operator tree.
// evaluate() computes the data-driven operators filters use; zoom-driven ones need a renderer (null).
package org.maplibre.android.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.maplibre.geojson.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Expression {
    private final String operator;
    /** Sub-expressions or plain values. */
    private final Object[] arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression literal(Number number) { return new Expression("literal", number); }
    public static Expression literal(String string) { return new Expression("literal", string); }
    public static Expression literal(boolean bool) { return new Expression("literal", bool); }
    public static Expression literal(Object[] array) { return new Expression("literal", (Object) array); }

    public static Expression get(String key) { return new Expression("get", key); }
    public static Expression zoom() { return new Expression("zoom"); }
    public static Expression eq(Expression a, Expression b) { return new Expression("==", a, b); }
    public static Expression eq(Expression a, boolean b) { return eq(a, literal(b)); }
    public static Expression eq(Expression a, String b) { return eq(a, literal(b)); }
    public static Expression eq(Expression a, Number b) { return eq(a, literal(b)); }
    public static Expression all(Expression... input) { return new Expression("all", (Object[]) input); }
    public static Expression not(Expression input) { return new Expression("!", input); }
    public static Expression in(Expression needle, Expression haystack) { return new Expression("in", needle, haystack); }
    public static Expression switchCase(Expression... input) { return new Expression("case", (Object[]) input); }
    public static Expression toColor(Expression input) { return new Expression("to-color", input); }
    public static Expression division(Expression a, Expression b) { return new Expression("/", a, b); }
    public static Interpolator exponential(Number base) { return new Interpolator("exponential", base); }
    public static Stop stop(Object input, Object output) { return new Stop(input, output); }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        List<Object> args = new ArrayList<>(Arrays.asList(interpolation, number));
        for (Stop s : stops) { args.add(s.input); args.add(s.output); }
        return new Expression("interpolate", args.toArray());
    }

    /** The value of this expression for [feature]; null where it needs the rendered map. */
    public Object evaluate(Feature feature) {
        switch (operator) {
            case "literal": return arguments[0] instanceof Object[] ? Arrays.asList((Object[]) arguments[0]) : arguments[0];
            case "get": return value(feature.getProperty((String) arguments[0]));
            case "==": return same(arg(0, feature), arg(1, feature));
            // A value that is not a boolean counts as false here, so its negation is true;
            // MapLibre treats such a value as an evaluation error instead.
            case "!": return !Boolean.TRUE.equals(arg(0, feature));
            case "all":
                for (int i = 0; i < arguments.length; i++) if (!Boolean.TRUE.equals(arg(i, feature))) return false;
                return true;
            case "in": {
                Object needle = arg(0, feature), haystack = arg(1, feature);
                if (haystack instanceof String) return needle != null && ((String) haystack).contains(String.valueOf(needle));
                if (haystack instanceof List) for (Object o : (List<?>) haystack) if (same(needle, o)) return true;
                return false;
            }
            case "case":
                for (int i = 0; i + 1 < arguments.length; i += 2) if (Boolean.TRUE.equals(arg(i, feature))) return arg(i + 1, feature);
                return arg(arguments.length - 1, feature);
            // The input comes back as it is, where MapLibre turns it into a colour.
            case "to-color": return arg(0, feature);
            case "/": {
                Object a = arg(0, feature), b = arg(1, feature);
                return a instanceof Number && b instanceof Number ? ((Number) a).doubleValue() / ((Number) b).doubleValue() : null;
            }
            // Every other operator gives null, including "interpolate" even when its input comes
            // from feature data, which MapLibre would compute.
            default: return null;
        }
    }

    private Object arg(int i, Feature feature) {
        Object a = arguments[i];
        return a instanceof Expression ? ((Expression) a).evaluate(feature) : a;
    }

    private static Object value(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.isNumber() ? (Object) p.getAsDouble() : p.getAsString();
    }

    /** Numbers compare by value whatever their boxed type. */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[\"").append(operator).append('"');
        for (Object a : arguments) {
            sb.append(", ").append(a instanceof String ? "\"" + a + "\"" : a instanceof Object[] ? Arrays.toString((Object[]) a) : a);
        }
        return sb.append(']').toString();
    }

    public static class Interpolator extends Expression {
        Interpolator(String operator, Object... arguments) { super(operator, arguments); }
    }

    public static class Stop {
        private final Object input, output;

        public Stop(Object input, Object output) { this.input = input; this.output = output; }
    }
}
