#!/usr/bin/env bash
# "Start the program" as a user would, under Robolectric: launch the manifest's MAIN/LAUNCHER
# activity and save a PNG of its window. Usage: ./run.sh [output-dir]  (default target/screenshots)
set -euo pipefail
cd "$(dirname "$0")"
out="$(realpath -m "${1:-target/screenshots}")"
mvn -B -q test -Dtest=LaunchScreenshotTest -Dsurefire.failIfNoSpecifiedTests=false -Dscreenshot.dir="$out"
echo "PNG: $out/launch.png"
