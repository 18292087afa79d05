/*
 * One step of an inflation chain: takes the chain, returns an InflateResult.
 */
package view.factory;

public interface Interceptor {
     InflateResult intercept(InflateChain chain);
}
