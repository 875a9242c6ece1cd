colour(red).
size(2).

!paint.
!sign.

+!paint <- brush(blue).
+!sign <- write(name).
