package cn.pelnoro.car.domain;

/**
 * Has no fields or methods; only its type can carry meaning.
 */
public class FinishPW {
}
