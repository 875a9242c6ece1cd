colour(red).

!start.

+!start <- logger.initialise; logger.initialise; !choose; !finish.

@quick
+!choose : colour(red) <- .print(quick).
@slow
+!choose : true <- .print(slow).

@finish
+!finish <- .print(done).
