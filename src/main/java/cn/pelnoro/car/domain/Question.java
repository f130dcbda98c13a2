package cn.pelnoro.car.domain;

/**
 * The question of a consultation (NetString.question); the same record as a row of the question
 * list.
 */
public class Question extends ChatListContext {

}
