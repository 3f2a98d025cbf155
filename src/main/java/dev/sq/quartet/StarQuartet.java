/*
 * Exposes the one SLF4J logger named star_quartet that the whole mod writes through.
 */
package dev.sq.quartet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's shared logger.
 */
public final class StarQuartet {

    public static final Logger LOGGER = LoggerFactory.getLogger("star_quartet");

    private StarQuartet() {}
}
