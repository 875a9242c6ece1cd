colour(red).
size(2).
tubes([red, blue]).
label("to do: sign").

!paint.
!sign.

+!paint <- brush(blue).
+!sign <- write(name).
