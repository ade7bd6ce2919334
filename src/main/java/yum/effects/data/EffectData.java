package yum.effects.data;

/**
 * Element type of the lists in the deprecated EffectConfig, which always returns them empty.
 */
public class EffectData {
}
