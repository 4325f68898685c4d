#!/usr/bin/env bash
# Starts the backend stand-in (run.sh beside this file), waits until it listens, runs the given
# command against it, then stops the stand-in. Exits with the command's exit code.
here=$(cd "$(dirname "$0")" && pwd)
log=$(mktemp)
setsid bash "$here/run.sh" >"$log" 2>&1 &
pid=$!
trap 'kill -- -$pid 2>/dev/null; wait $pid 2>/dev/null; rm -f "$log"' EXIT
for _ in $(seq 600); do
    grep -q "backend ready" "$log" && break
    kill -0 $pid 2>/dev/null || { cat "$log"; echo "backend stand-in did not start"; exit 1; }
    sleep 0.5
done
grep -q "backend ready" "$log" || { cat "$log"; echo "backend stand-in did not start in time"; exit 1; }
"$@"
