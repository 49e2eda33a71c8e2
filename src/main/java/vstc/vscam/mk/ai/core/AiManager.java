package vstc.vscam.mk.ai.core;

/**
 * The AI features' manager; the DV manager locks on this class when it builds its instance.
 */
public final class AiManager {
}
