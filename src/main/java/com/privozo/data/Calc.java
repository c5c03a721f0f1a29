/*
 * Wraps an event number and its payload so dispatch can hand both to a unit, and packs two numbers
 * into one decimal value.
 */
package com.privozo.data;

/**
 * An event sent to a unit, with what came with it.
 */
public class Calc {
   public int event;
   public Object arg;

   public Calc(int event, Object arg) {
      this.event = event;
      this.arg = arg;
   }

   /** Sends event to unit: the unit's skills that answer it go off. */
   public static void dispatch(int event, EffectOverlay unit, Object arg) {
      unit.sendEvent(event, new Calc(event, arg));
   }

   /** Two factors shown as one number: a followed by b in digits places (3, 25, 2 gives 325). */
   public static int combine(int a, int b, int digits) {
      int shift = 1;
      for (int i = 0; i < digits; i++) {
         shift *= 10;
      }
      // b is cut to its last digits places: with digits 2, combine(3, 125, 2) gives 300 + 25 =
      // 325, not 3125.
      return a * shift + b % shift;
   }
}
